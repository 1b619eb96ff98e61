/*
 * Shows a paywall offering a monthly and a yearly premium subscription, fed by the application's
 * billing module obtained in onAttach. onViewCreated wires the click streams into a per-view
 * CompositeDisposable, blanks the price rows and calls fillSubscriptions, which prices both plans
 * from the module's SKU details and marks the selected one. onResume starts a refresh when the
 * module holds no SKUs yet, and that refresh fills the view again. Purchase and restore results
 * leave the fragment through purchaseSubject, and taps on legal links leave through
 * informationSubject, so the host decides what happens next.
 */
package com.dordanix.frogcam.shop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.secrets.Application
import app.secrets.R
import app.shared.core.analytics.events.AnalyticsEventBuilder
import com.android.billingclient.api.SkuDetails
import com.dordanix.frogcam.base.Button
import com.dordanix.frogcam.base.Fragment
import com.dordanix.frogcam.base.Globals
import com.dordanix.frogcam.base.ResourceStrings
import com.dordanix.frogcam.base.TextLinks.TextLinkListener
import com.dordanix.frogcam.base.TextView
import com.dordanix.frogcam.base.dialog.ErrorDialogFragment
import com.dordanix.frogcam.shop.model.BillingInterface
import com.dordanix.frogcam.shop.model.microsToUnits
import com.jakewharton.rxbinding2.view.clicks
import com.zendesk.util.DigestUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.Currency

class NativeShopFragment : Fragment() {
    /**
     * Created in onCreateView and disposed in onDestroyView, so the click subscriptions made in
     * onViewCreated end with the view that owns the buttons.
     */
    private var viewDisposables: CompositeDisposable? = null
    /**
     * Set in onAttach; while it is null, every billing method here returns early and the shop
     * stays blank.
     */
    private var billingModule: BillingInterface? = null
    /**
     * Emits true after a successful purchase or after a restore that finds active subscriptions;
     * nothing here emits false.
     */
    val purchaseSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Emits a legal document address read from Globals, paired with a fixed title, when a legal
     * link is tapped.
     */
    val informationSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    /**
     * The plan the upgrade button buys; it is kept across fillSubscriptions calls so a refresh
     * does not overwrite the user's choice.
     */
    private var selectedSubscription: SkuDetails? = null

    private fun fillSubscriptions() {
        val billingModule = billingModule ?: return
        // Both plans must be known before anything is drawn; if either is missing, the prices stay
        // blank and the savings label stays hidden as onViewCreated left them.
        val premiumSubscriptionMonth = billingModule.getPremiumSubscriptionMonth() ?: return
        val premiumSubscriptionYear = billingModule.getPremiumSubscriptionYear() ?: return

        // Percentage saved by the yearly plan compared to twelve monthly payments
        val subscriptionReducePrice = (12 * microsToUnits(premiumSubscriptionMonth) - microsToUnits(premiumSubscriptionYear)) / (12 * microsToUnits(premiumSubscriptionMonth)) * 100

        // The symbol comes from the monthly SKU only and is reused for the yearly row.
        val currency = Currency.getInstance(premiumSubscriptionMonth.priceCurrencyCode)
        val strCurrency = currency.symbol

        val monthSubscriptionButton = requireView().findViewById<View>(R.id.monthSubscriptionButton)
        val monthSubscriptionPriceTextView = monthSubscriptionButton.findViewById<TextView>(R.id.priceTextView)
        monthSubscriptionPriceTextView.text = getString(
            R.string.native_shop_subscription_value_format,
            strCurrency,
            microsToUnits(premiumSubscriptionMonth)
        )

        // The yearly row shows the per-month equivalent, the yearly price divided by 12, so it
        // compares directly with the monthly row.
        val yearSubscriptionButton = requireView().findViewById<View>(R.id.yearSubscriptionButton)
        val yearSubscriptionPriceTextView = yearSubscriptionButton.findViewById<TextView>(R.id.priceTextView)
        yearSubscriptionPriceTextView.text = getString(
            R.string.native_shop_subscription_value_format,
            strCurrency,
            microsToUnits(premiumSubscriptionYear) / 12
        )

        // Made visible here because onViewCreated hides it. The percentage is cut down by toInt:
        // if microsToUnits yields fractional units, a month of 9.99 and a year of 59.99 give
        // (119.88 − 59.99) / 119.88 × 100 ≈ 49.96, shown as 49.
        val savingsTextView = requireView().findViewById<TextView>(R.id.savingsTextView)
        savingsTextView.visibility = View.VISIBLE
        savingsTextView.text = getString(
            R.string.native_shop_subscription_savings_format,
            subscriptionReducePrice.toInt()
        )

        // Keeps an earlier choice; on the first fill the yearly plan is preselected.
        setSelectedSubscription(this.selectedSubscription ?: premiumSubscriptionYear)
    }

    private fun handlePurchase() {
        val activity = activity ?: return
        val billingModule = billingModule ?: return
        val selectedSubscription = selectedSubscription ?: return
        val user = Globals.getInstance().user

        // The account id is passed as a SHA-256 digest, or as an empty string when there is no
        // user or no user id.
        var strAccountId = ""
        if (user != null) {
            val accountId = user.userId
            if (accountId != null)
                strAccountId = DigestUtils.sha256(accountId)
        }

        billingModule
            .purchase(activity, strAccountId, selectedSubscription)
            .subscribe(
                {
                    purchaseSubject.onNext(true)
                },
                {
                    // Dialogs appear only while the fragment is resumed, because showing one
                    // through parentFragmentManager after state is saved can throw; a failure that
                    // arrives while paused is dropped without notice.
                    if (isResumed) {
                        ErrorDialogFragment.newInstance(
                            getString(R.string.error_api_generic_title),
                            getString(R.string.native_shop_error_purchase_failed)
                        ).show(parentFragmentManager, null)
                    }
                }
            )
    }

    private fun refreshSubscriptions() {
        val billingModule = billingModule ?: return

        // startWith makes the subscriber run once straight away with an empty list, so
        // fillSubscriptions draws whatever the module already holds and draws again when the
        // refresh emits. The emitted list is ignored because fillSubscriptions reads the module
        // directly, and errors are swallowed, leaving the view as it was.
        billingModule
            .refreshSubscriptions()
            .toObservable()
            .startWith(emptyList<SkuDetails>())
            .subscribe(
                {
                    fillSubscriptions()
                },
                { }
            )
    }

    private fun restorePurchase() {
        val billingModule = this.billingModule ?: return

        billingModule.refreshActiveSubscriptions()
            .subscribe(
                {
                    // Any active subscription counts as a restored purchase. An empty list shows a
                    // hint rather than an error, and a failed query shows the restore error; both
                    // dialogs appear only while resumed.
                    if (it.isNotEmpty()) {
                        purchaseSubject.onNext(true)
                        return@subscribe
                    } else {
                        if (!isResumed) {
                            return@subscribe
                        }

                        ErrorDialogFragment.newInstance(
                            getString(R.string.hint),
                            getString(R.string.native_shop_error_restore_no_purchases)
                        ).show(parentFragmentManager, null)
                    }
                },
                {
                    if (isResumed) {
                        ErrorDialogFragment.newInstance(
                            getString(R.string.error_api_generic_title),
                            getString(R.string.native_shop_error_restore_failed)
                        ).show(parentFragmentManager, null)
                    }
                }
            )
    }

    private fun setSelectedSubscription(subscription: SkuDetails?) {
        // Stored before any early return, so a choice made while the month SKU is unknown survives
        // until the next fillSubscriptions; a null argument clears the choice and leaves both
        // buttons unchanged.
        selectedSubscription = subscription

        val billingModule = billingModule ?: return
        val premiumSubscriptionMonth = billingModule.getPremiumSubscriptionMonth() ?: return
        // Any sku other than the month plan's marks the year button.
        val chosenSubscription = subscription ?: return

        val monthSubscriptionButton = requireView().findViewById<View>(R.id.monthSubscriptionButton)
        val yearSubscriptionButton = requireView().findViewById<View>(R.id.yearSubscriptionButton)
        // SKUs are compared by identifier, not by object, so a refreshed SkuDetails for the same
        // plan still selects the month button.
        if (chosenSubscription.sku == premiumSubscriptionMonth.sku) {
            monthSubscriptionButton.isSelected = true
            yearSubscriptionButton.isSelected = false
        } else {
            monthSubscriptionButton.isSelected = false
            yearSubscriptionButton.isSelected = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If frogCamApplication is null, billingModule stays null until the fragment is attached
        // again.
        billingModule = frogCamApplication?.billingModule
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without this, onCreateOptionsMenu is not called and the close item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Group 0, order 1; SHOW_AS_ACTION_ALWAYS keeps the close icon in the app bar instead of
        // the overflow menu.
        val menuItem = menu.add(0, R.id.action_close_shop, 1, getString(R.string.close))
        menuItem.setIcon(R.drawable.icon_nav_close)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // A new container per view, because a disposed CompositeDisposable disposes anything added
        // to it later and the view can be recreated.
        viewDisposables = CompositeDisposable()
        return inflater.inflate(R.layout.native_shop_fragment, null, false)
    }

    override fun onDestroyView() {
        viewDisposables?.dispose()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = activity ?: return false

        // Only the close item is handled here: it logs its title and then acts like the back
        // button.
        return if (item.itemId == R.id.action_close_shop) {
            Application.getApplication().analyticsTracker.track(
                AnalyticsEventBuilder().build("Close - Nav", item.title.toString())
            )
            activity.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        titledActivity?.title = ResourceStrings.getInstance().get(
            Application.getContext(),
            R.string.native_shop_title
        )
        frogCamApplication?.registerScreen(
            screenName,
            activity,
            NativeShopFragment::class.java.name
        )

        // -1 stands for a missing module, so a refresh runs only when a module has zero SKUs; a
        // module that already has SKUs is not fetched again on every resume.
        val count = billingModule?.getSubscriptions()?.size ?: -1
        if (0 == count) {
            refreshSubscriptions()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val analyticTracker = Application.getApplication().analyticsTracker
        val analyticBuilder = AnalyticsEventBuilder()

        // The click handler logs the row's visible title and reads the plan from the module at
        // click time, so SKUs loaded after onViewCreated are still picked up.
        val monthSubscriptionButton =  requireView().findViewById<View>(R.id.monthSubscriptionButton)
            viewDisposables?.add(
                monthSubscriptionButton.clicks()
                .subscribe {
                    val titleNameTextView = monthSubscriptionButton.findViewById<TextView>(R.id.titleTextView)
                    analyticTracker.track(analyticBuilder.build("Subscription Month", titleNameTextView.text.toString()))
                    setSelectedSubscription(billingModule?.getPremiumSubscriptionMonth())
                }
            )

            val yearSubscriptionButton =  requireView().findViewById<View>(R.id.yearSubscriptionButton)
            viewDisposables?.add(
                yearSubscriptionButton.clicks()
                    .subscribe {
                        val titleNameTextView = yearSubscriptionButton.findViewById<TextView>(R.id.titleTextView)
                        analyticTracker.track(analyticBuilder.build("Subscription Year", titleNameTextView.text.toString()))
                        setSelectedSubscription(billingModule?.getPremiumSubscriptionYear())
                    }
            )

            // Upgrade and restore only start their flows; results arrive later through
            // purchaseSubject or an error dialog.
            val upgradeButton =  requireView().findViewById<Button>(R.id.upgradeShopButton)
            viewDisposables?.add(upgradeButton.clicks()
                    .subscribe {
                        analyticTracker.track(analyticBuilder.build("Upgrade", upgradeButton.text.toString()))
                        handlePurchase()
                    }
            )

            val restorePurchaseButton =  requireView().findViewById<Button>(R.id.restorePurchase)
            viewDisposables?.add(restorePurchaseButton.clicks()
                    .subscribe {
                        analyticTracker.track(analyticBuilder.build("Restore", restorePurchaseButton.text.toString()))
                        restorePurchase()
                    }
            )

            val termsOfService = getString(R.string.native_shop_legal_documents_terms_of_service_link)
            val privacyPolicy = getString(R.string.native_shop_legal_documents_privacy_policy_link)

            val informationTextView = requireView().findViewById<TextView>(R.id.informationTextView)
            informationTextView.text = getString(R.string.native_shop_legal_documents)
            // The link string is passed to setLink and logged, but the address sent on
            // informationSubject is read from Globals at tap time.
            informationTextView.setLink(termsOfService, object : TextLinkListener {
                override fun onClick() {
                    analyticTracker.track(analyticBuilder.build("Terms of Service", termsOfService))
                    val legalLinks = Globals.getInstance().legalLinks
                    informationSubject.onNext(Pair(legalLinks.termsOfService, "Terms of Service"))
                }
            })
            informationTextView.setLink(privacyPolicy, object : TextLinkListener {
                override fun onClick() {
                    analyticTracker.track(analyticBuilder.build("Privacy Policy", privacyPolicy))
                    val legalLinks = Globals.getInstance().legalLinks
                    informationSubject.onNext(Pair(legalLinks.privacyPolicy, "Privacy Policy"))
                }
            })

            // Titles are set and prices cleared so that, until both SKUs are known, the rows show
            // plan names without stale prices.
            val monthSubscriptionButtonTitle = monthSubscriptionButton.findViewById<TextView>(R.id.titleTextView)
            monthSubscriptionButtonTitle.text = getString(R.string.native_shop_subscription_month_title)
            val monthSubscriptionButtonPrice = monthSubscriptionButton.findViewById<TextView>(R.id.priceTextView)
            monthSubscriptionButtonPrice.text = null

            val yearSubscriptionButtonTitle = yearSubscriptionButton.findViewById<TextView>(R.id.titleTextView)
            yearSubscriptionButtonTitle.text = getString(R.string.native_shop_subscription_year_title)
            val yearSubscriptionButtonPrice = yearSubscriptionButton.findViewById<TextView>(R.id.priceTextView)
            yearSubscriptionButtonPrice.text = null

            val savingsTextView = requireView().findViewById<TextView>(R.id.savingsTextView)
            savingsTextView.visibility = View.GONE

        // Runs last, so it replaces the blanks set above whenever the module already holds both
        // SKUs, such as when the view is recreated.
        fillSubscriptions()
    }

    /**
     * Passed to registerScreen in onResume.
     */
    override fun getScreenName(): String {
        return "NativeShop"
    }

    companion object {
        fun create() = NativeShopFragment()
    }
}
