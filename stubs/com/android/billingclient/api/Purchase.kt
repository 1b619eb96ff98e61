// Stand-in for the billing library's Purchase of its 3.x API (where a purchase has one SKU), which
// no registry serves: it reads the called fields from the purchase's JSON.
package com.android.billingclient.api

import org.json.JSONObject

/**
 * The signature is dropped here; the library's Purchase keeps it for getSignature.
 */
class Purchase(jsonPurchaseInfo: String, signature: String) {
    private val json = JSONObject(jsonPurchaseInfo)

    val sku: String get() = json.optString("productId")
}
