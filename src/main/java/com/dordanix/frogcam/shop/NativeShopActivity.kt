/*
 * Subscribes to the shop fragment's two subjects for as long as the activity lives, holding both
 * subscriptions in one CompositeDisposable.
 */
package com.dordanix.frogcam.shop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable

/**
 * The launcher activity. It shows the shop, opens the legal documents the shop emits, and closes
 * once a purchase or restore went through.
 */
class NativeShopActivity : Activity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // After recreation the manager has already restored the fragment, so reusing it avoids
        // adding a second shop.
        val shop = fragmentManager.findFragmentById(android.R.id.content) as NativeShopFragment?
            ?: NativeShopFragment.create().also {
                fragmentManager.beginTransaction().add(android.R.id.content, it).commit()
            }
        // Only the first part of each emitted pair, the URL, is used.
        disposables.add(shop.informationSubject.subscribe { (url, _) ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        })
        disposables.add(shop.purchaseSubject.subscribe { finish() })
    }

    override fun onDestroy() {
        // Disposing stops the subjects from reaching a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }
}
