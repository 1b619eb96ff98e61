/*
 * Tests the demo billing module directly. A newly made module that was never connected fails every
 * call with code -1. The Application's connected module offers a month and a year plan and sets
 * its premium limits from the most recent purchase.
 */
package com.dordanix.frogcam.shop.model

import android.app.Activity
import app.secrets.Application
import com.dordanix.frogcam.base.api.data.device.configuration.StreamQuality
import com.dordanix.frogcam.shop.PurchasesToCompletable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DemoBillingModuleTest {
    /**
     * This is the module that Application.onCreate connected; the tests buy on it, so their
     * purchases change its state.
     */
    private val module = (RuntimeEnvironment.getApplication() as Application).billingModule as DemoBillingModule
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun refreshAndPurchaseFailBeforeConnect() {
        val unconnected = DemoBillingModule()
        for (error in listOf(
            unconnected.refreshSubscriptions().test().errors(),
            unconnected.refreshActiveSubscriptions().test().errors(),
            unconnected.purchase(activity, "", module.refreshSubscriptions().blockingGet()[0]).test().errors()
        )) {
            // single() also requires that each call failed exactly once.
            assertEquals(-1, (error.single() as BillingException).code)
        }
    }

    @Test
    fun premiumFollowsTheLastPurchase() {
        val plans = module.refreshSubscriptions().blockingGet()
        assertEquals(listOf("1M", "1Y"), plans.map { it.sku })
        assertFalse(module.isPremiumSubscriptionActive())
        // Without premium: four hours of event history, a HIGH request lowered to LOW, and ads
        // shown.
        assertEquals(TimeUnit.HOURS.toMillis(4), module.getMaxEventHistoryInterval())
        assertEquals(StreamQuality.LOW, module.streamingQuality(StreamQuality.HIGH))
        assertTrue(module.getShowAds())

        val purchase = module.purchase(activity, "", plans[0]).blockingGet()
        // The list holding the one purchase must turn into a Completable that completes.
        PurchasesToCompletable.instance.apply(listOf(purchase)).test().assertComplete()
        assertEquals(listOf(purchase), module.refreshActiveSubscriptions().blockingGet())
        assertTrue(module.isPremiumMonthSubscriptionActive())
        // The month plan raises the history to 30 days and lets HIGH through.
        assertEquals(TimeUnit.DAYS.toMillis(30), module.getMaxEventHistoryInterval())
        assertEquals(StreamQuality.HIGH, module.streamingQuality(StreamQuality.HIGH))
        assertFalse(module.getShowAds())

        // Buying the year plan replaces the month one, so only the last purchase counts.
        module.purchase(activity, "", plans[1]).blockingGet()
        assertFalse(module.isPremiumMonthSubscriptionActive())
        assertTrue(module.isPremiumYearSubscriptionActive())
    }
}
