/*
 * Simulates billing in memory. connect only sets a flag. refreshSubscriptions builds fixed monthly
 * and yearly premium SkuDetails from hand-written JSON. purchase stores a made-up Purchase as the
 * only purchase. The entitlement checks compare stored purchases against the built SKUs, so
 * premium is reported only after connect, refreshSubscriptions and a purchase of one of those SKU
 * IDs. Premium state then sets the event history length, the stream quality and whether ads show.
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
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class DemoBillingModule(private val locale: Locale = Locale.getDefault()) : BillingInterface {
    /**
     * refreshActiveSubscriptions, refreshSubscriptions and purchase fail with BillingException
     * until this is true, and nothing here resets it.
     */
    private var connected = false
    /**
     * Stays null until refreshSubscriptions runs, and while it is null the month plan can never
     * count as active.
     */
    private var premiumSubscriptionMonth: SkuDetails? = null
    private var premiumSubscriptionYear: SkuDetails? = null
    /**
     * Holds at most one purchase, because each purchase call replaces the list.
     */
    private var purchases: List<Purchase> = emptyList()

    override val isConnected: Boolean
        get() = connected

    override fun connect(context: Context): Completable {
        connected = true
        return Completable.complete()
    }

    override fun refreshActiveSubscriptions(): Single<List<Purchase>> =
        when (isConnected) {
            true -> Single.just(purchases)
            false -> Single.error(BillingException("refreshPurchases", -1))
        }

    /**
     * Rebuilds both SKUs on each call, replacing the earlier instances.
     */
    override fun refreshSubscriptions(): Single<List<SkuDetails>> =
        when (isConnected) {
            true -> {
            // The separator follows the locale, for example "€ 3,99" with a comma locale and "€
            // 3.99" with a dot locale, while the micros amounts stay 3990000 and 30990000, that is
            // 3.99 and 30.99.
            val decimalSymbols = DecimalFormatSymbols.getInstance(locale)
            val decimalSeparator = decimalSymbols.monetaryDecimalSeparator
            premiumSubscriptionMonth = buildSkuDetailsJson(
                "1M", "subs",
                "€ 3" + decimalSeparator + "99", 3990000, "EUR",
                "Premium", "Premium Monthly",
                "P1M"
            )
                premiumSubscriptionYear = buildSkuDetailsJson(
                    "1Y", "subs",
                    "€ 30" + decimalSeparator + "99", 30990000, "EUR",
                    "Premium", "Premium Yearly",
                    "P1Y"
                )
                Single.just(getSubscriptions())
            }
            false -> Single.error(BillingException("refreshSubscriptions", -1))
        }

    override fun isPremiumSubscriptionActive(): Boolean = isPremiumMonthSubscriptionActive() || isPremiumYearSubscriptionActive()
    /**
     * Lists month then year and skips any SKU not yet built, so the list is empty before
     * refreshSubscriptions and has two entries after it.
     */
    override fun getSubscriptions(): List<SkuDetails> {
        var result: List<SkuDetails> = emptyList()
        getPremiumSubscriptionMonth()?.let { result = result + it }
        getPremiumSubscriptionYear()?.let { result = result + it }
        return result
    }

    override fun getPremiumSubscriptionMonth(): SkuDetails? = premiumSubscriptionMonth

    /**
     * Premium gives 30 days (2,592,000,000 ms) and anything else gives 4 hours (14,400,000 ms).
     */
    override fun getMaxEventHistoryInterval(): Long = when (isPremiumSubscriptionActive()) {
        true -> TimeUnit.DAYS.toMillis(30)
        false -> TimeUnit.HOURS.toMillis(4)
    }

    override fun getPremiumSubscriptionYear(): SkuDetails? = premiumSubscriptionYear

    /**
     * True when a stored purchase's SKU ID equals "1M" and passes verifyPurchase. The return
     * inside let ends the method, so the final false is reached only when the month SKU is null.
     */
    fun isPremiumMonthSubscriptionActive(): Boolean {
        getPremiumSubscriptionMonth()?.let { sku ->
            return getPurchases()
                .filter { it.sku == sku.sku }
                .filter(this::verifyPurchase)
                .isNotEmpty()
        }
        return false
    }

    fun isPremiumYearSubscriptionActive(): Boolean {
        getPremiumSubscriptionYear()?.let { sku ->
            return getPurchases()
                .filter { it.sku == sku.sku }
                .filter(this::verifyPurchase)
                .isNotEmpty()
        }
        return false
    }

    /**
     * When connected, autoRenewing is true for type "subs". The new purchase replaces any earlier
     * one, so buying yearly after monthly leaves only yearly active.
     */
    @Throws(JSONException::class)
    override fun purchase(activity: Activity, accountId: String, skuDetails: SkuDetails): Single<Purchase> = when (isConnected) {
        true -> {
            val purchase = buildPurchaseJson(
                productId = skuDetails.sku,
                autoRenewing = skuDetails.type == "subs"
            )
            purchases = listOf(purchase)
            Single.just(purchase)
        }
        false -> Single.error(BillingException("purchase", -1))
    }

    override fun streamingQuality(quality: StreamQuality): StreamQuality = when (isPremiumSubscriptionActive()) {
        true -> quality
        false -> StreamQuality.LOW
    }

    override fun getShowAds(): Boolean = !isPremiumSubscriptionActive()

    fun getPurchases(): List<Purchase> = purchases

    /**
     * Accepts every purchase, so entitlement rests only on matching SKU IDs.
     */
    fun verifyPurchase(purchase: Purchase): Boolean {
        return true
    }

    companion object {
        /**
         * Values are joined into the JSON without escaping, so they must not contain quotes or
         * backslashes.
         */
        private fun buildSkuDetailsJson(
            productId: String,
            type: String,
            price: String,
            priceAmountMicros: Long,
            priceCurrencyCode: String,
            title: String,
            description: String,
            subscriptionPeriod: String
        ): SkuDetails {
            return SkuDetails(
                "{" +
                    "\"productId\":\"" + productId + "\"," +
                    "\"type\":\"" + type + "\"," +
                    "\"price\":\"" + price + "\"," +
                    "\"price_amount_micros\":" + priceAmountMicros + "," +
                    "\"price_currency_code\":\"" + priceCurrencyCode + "\"," +
                    "\"title\":\"" + title + "\"," +
                    "\"description\":\"" + description + "\"," +
                    "\"subscriptionPeriod\":\"" + subscriptionPeriod + "\"" +
                "}"
            )
        }

        /**
         * The defaults give each call a random orderId and purchaseToken and the current time, so
         * two purchases of the same SKU differ.
         */
        @Throws(JSONException::class)
        private fun buildPurchaseJson(
            orderId: String = UUID.randomUUID().toString(),
            packageName: String = "demo",
            productId: String,
            purchaseTime: Long = Date().time,
            purchaseToken: String = UUID.randomUUID().toString(),
            autoRenewing: Boolean,
            signature: String = "signature"
        ): Purchase {
            return Purchase(
                "{" +
                    "\"orderId\":\"" + orderId + "\"," +
                    "\"packageName\":\"" + packageName + "\"," +
                    "\"productId\":\"" + productId + "\"," +
                    "\"purchaseTime\":" + purchaseTime + "," +
                    "\"purchaseToken\":\"" + purchaseToken + "\"," +
                    "\"autoRenewing\":" + autoRenewing +
                "}",
                signature
            )
        }
    }
}
