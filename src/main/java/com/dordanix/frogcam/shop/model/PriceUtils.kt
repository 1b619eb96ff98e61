/*
 * Converts a SKU's micros price to currency units, so 3990000 becomes 3.99.
 */
package com.dordanix.frogcam.shop.model

import com.android.billingclient.api.SkuDetails

fun microsToUnits(skuDetails: SkuDetails): Double = skuDetails.priceAmountMicros.toDouble() / 1_000_000.0
