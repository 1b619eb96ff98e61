// Stand-in for the billing library's SkuDetails of its 3.x API, which no registry serves: it reads
// the called fields from the product's JSON.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(jsonSkuDetails: String) {
    private val json = JSONObject(jsonSkuDetails)

    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
}
