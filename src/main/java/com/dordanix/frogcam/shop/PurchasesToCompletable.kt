/*
 * Turns a purchase list into an RxJava Completable that completes at once whatever the list holds,
 * shared through one instance in the companion.
 */
package com.dordanix.frogcam.shop

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import com.android.billingclient.api.Purchase

class PurchasesToCompletable private constructor() : Function<List<Purchase>, CompletableSource> {
    override fun apply(purchases: List<Purchase>): Completable {
        return Completable.complete()
    }

    companion object {
        @JvmStatic
        val instance = PurchasesToCompletable()
    }
}
