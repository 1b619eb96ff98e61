/*
 * Defines the billing contract the shop depends on: connecting, refreshing active purchases and
 * offered subscriptions as RxJava streams, starting a purchase, and answering entitlement
 * questions such as premium status, event history range, stream quality and whether ads show.
 */
package com.dordanix.frogcam.shop.model

import android.app.Activity
import android.content.Context
import io.reactivex.Single
import io.reactivex.Completable
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dordanix.frogcam.base.api.data.device.configuration.StreamQuality
import org.json.JSONException

interface BillingInterface {

    fun connect(context: Context): Completable
    val isConnected: Boolean
    fun refreshActiveSubscriptions(): Single<List<Purchase>>
    fun refreshSubscriptions(): Single<List<SkuDetails>>
    fun getSubscriptions(): List<SkuDetails>
    fun isPremiumSubscriptionActive(): Boolean
    fun getMaxEventHistoryInterval(): Long
    fun getPremiumSubscriptionMonth(): SkuDetails?
    fun getPremiumSubscriptionYear(): SkuDetails?
    @Throws(JSONException::class)
    fun purchase(activity: Activity, accountId: String, skuDetails: SkuDetails): Single<Purchase>
    /**
     * Maps a requested quality to the one the current entitlement allows.
     */
    fun streamingQuality(quality: StreamQuality): StreamQuality
    fun getShowAds(): Boolean
}
