/*
 * Drives NativeShopActivity under Robolectric against the Application's DemoBillingModule. It
 * covers loading and selecting plans, buying, failed and empty restores with their dialogs, legal
 * links, the close item, and the analytics line that each tap logs. The helpers look views up by
 * id, idle the main looper after each tap so that posted work finishes before the asserts, and
 * click a link's ClickableSpan by its text.
 */
package com.dordanix.frogcam.shop

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import app.secrets.Application
import app.secrets.R
import com.dordanix.frogcam.base.Globals
import com.dordanix.frogcam.shop.model.DemoBillingModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NativeShopActivityTest {
    /**
     * A getter, so it reads the module from the current Application on every use.
     */
    private val module get() = (RuntimeEnvironment.getApplication() as Application).billingModule as DemoBillingModule

    /**
     * setup() runs the whole lifecycle from create to visible, so the plans are already shown when
     * a test begins.
     */
    private fun start() = Robolectric.buildActivity(NativeShopActivity::class.java).setup().get()

    private fun NativeShopActivity.view(id: Int): View = findViewById(id)

    /**
     * Each plan button holds its own title and price text views, so the part id is looked up
     * inside that button.
     */
    private fun NativeShopActivity.plan(id: Int, part: Int): TextView = view(id).findViewById(part)

    private fun NativeShopActivity.tap(id: Int) {
        view(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun NativeShopActivity.tapLink(label: String) {
        val information = view(R.id.informationTextView) as TextView
        val text = information.text as Spanned
        // single() fails unless exactly one span covers precisely the label, so a misspelt or
        // repeated label fails the test.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == label }
            .onClick(information)
    }

    /**
     * Goes through onMenuItemSelected as a real menu tap would, using the item from the shadow's
     * options menu.
     */
    private fun NativeShopActivity.close() =
        onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(this).optionsMenu.findItem(R.id.action_close_shop))

    /**
     * Clears the module's private connected flag by reflection, so later billing calls fail as
     * they do before connect; renaming that field breaks this helper.
     */
    private fun disconnect() =
        DemoBillingModule::class.java.getDeclaredField("connected").apply { isAccessible = true }.setBoolean(module, false)

    private fun assertDialog(title: Int, message: Int) {
        // Reads the most recent dialog, so a test can check several dialogs one after another.
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(title), dialog.title)
        assertEquals(app.getString(message), dialog.message)
    }

    @After
    fun signOut() {
        // Globals is a process-wide singleton, so without this a user set by one test would carry
        // over into the next.
        Globals.getInstance().user = null
    }

    @Test
    fun startShowsShopAndFillsPlansOnceLoaded() {
        // Stops after start to see the shop before postCreate and resume, when the price is still
        // empty and the savings are hidden.
        val controller = Robolectric.buildActivity(NativeShopActivity::class.java).create().start()
        val shop = controller.get()
        assertEquals("", shop.plan(R.id.monthSubscriptionButton, R.id.priceTextView).text.toString())
        assertEquals(View.GONE, shop.view(R.id.savingsTextView).visibility)

        controller.postCreate(null).resume().visible()
        assertEquals("Shop", shop.title)
        assertEquals("Close", shadowOf(shop).optionsMenu.findItem(R.id.action_close_shop).title)
        assertTrue(ShadowLog.getLogsForTag("Screens").any { it.msg.startsWith("NativeShop shown") })
        assertEquals("Monthly", shop.plan(R.id.monthSubscriptionButton, R.id.titleTextView).text)
        assertEquals("€ 3.99", shop.plan(R.id.monthSubscriptionButton, R.id.priceTextView).text)
        // The figures agree: 1 − 2.58 / 3.99 ≈ 0.353, which matches the Save 35% label checked
        // below.
        assertEquals("€ 2.58", shop.plan(R.id.yearSubscriptionButton, R.id.priceTextView).text)
        val savings = shop.view(R.id.savingsTextView) as TextView
        assertEquals(View.VISIBLE, savings.visibility)
        assertEquals("Save 35%", savings.text)
        // With nothing tapped yet, the yearly plan is the one selected.
        assertTrue(shop.view(R.id.yearSubscriptionButton).isSelected)
        assertFalse(shop.view(R.id.monthSubscriptionButton).isSelected)
    }

    @Test
    fun tappingAPlanSelectsItAlone() {
        val shop = start()
        shop.tap(R.id.monthSubscriptionButton)
        assertTrue(shop.view(R.id.monthSubscriptionButton).isSelected)
        assertFalse(shop.view(R.id.yearSubscriptionButton).isSelected)
        shop.tap(R.id.yearSubscriptionButton)
        assertFalse(shop.view(R.id.monthSubscriptionButton).isSelected)
        assertTrue(shop.view(R.id.yearSubscriptionButton).isSelected)
    }

    @Test
    fun upgradeBuysThePickedPlanAndClosesTheShop() {
        // A signed-in user for the upgrade; signOut clears it afterwards.
        Globals.getInstance().user = Globals.User("frog-42")
        val shop = start()
        shop.tap(R.id.monthSubscriptionButton)
        shop.tap(R.id.upgradeShopButton)
        assertTrue(shop.isFinishing)
        assertTrue(module.isPremiumMonthSubscriptionActive())
    }

    @Test
    fun billingFailuresShowTheirErrorsAndKeepTheShop() {
        val shop = start()
        // Disconnecting only after start means the plans have already loaded, so only the purchase
        // and restore calls fail.
        disconnect()
        shop.tap(R.id.upgradeShopButton)
        assertDialog(R.string.error_api_generic_title, R.string.native_shop_error_purchase_failed)
        assertFalse(module.isPremiumSubscriptionActive())
        shop.tap(R.id.restorePurchase)
        assertDialog(R.string.error_api_generic_title, R.string.native_shop_error_restore_failed)
        assertFalse(shop.isFinishing)
    }

    @Test
    fun restoreClosesTheShopOnlyWithAPurchase() {
        val shop = start()
        shop.tap(R.id.restorePurchase)
        // Without any purchase, restore shows a hint rather than an error, and the shop stays
        // open.
        assertDialog(R.string.hint, R.string.native_shop_error_restore_no_purchases)
        assertFalse(shop.isFinishing)

        // Buys the yearly plan directly through the module, so the next restore finds a purchase.
        module.purchase(shop, "", module.getPremiumSubscriptionYear()!!).subscribe()
        shop.tap(R.id.restorePurchase)
        assertTrue(shop.isFinishing)
    }

    @Test
    fun legalLinksOpenTheirDocuments() {
        val shop = start()
        val legalLinks = Globals.getInstance().legalLinks
        for ((label, url) in listOf("Terms of Service" to legalLinks.termsOfService, "Privacy Policy" to legalLinks.privacyPolicy)) {
            shop.tapLink(label)
            // nextStartedActivity takes the intent off the queue, so each loop checks only the
            // intent its own tap started.
            val intent = shadowOf(shop).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    @Test
    fun closeItemGoesBack() {
        val shop = start()
        shop.close()
        assertTrue(shop.isFinishing)
    }

    @Test
    fun everyTapIsTrackedWithItsLabel() {
        val shop = start()
        shop.tap(R.id.monthSubscriptionButton)
        shop.tap(R.id.yearSubscriptionButton)
        shop.tap(R.id.restorePurchase)
        shop.tapLink("Terms of Service")
        shop.tapLink("Privacy Policy")
        shop.tap(R.id.upgradeShopButton)
        shop.close()
        // One line per tap, in tap order, each giving the action and then the label; the close
        // item's action is Close - Nav while its label is Close.
        assertEquals(
            listOf(
                "Subscription Month: Monthly", "Subscription Year: Yearly", "Restore: Restore purchases",
                "Terms of Service: Terms of Service", "Privacy Policy: Privacy Policy", "Upgrade: Upgrade",
                "Close - Nav: Close"
            ),
            ShadowLog.getLogsForTag("Analytics").map { it.msg }
        )
    }
}
