/*
 * Builds the app-wide objects once per process. In onCreate it stores the instance for the static
 * getters and connects the billing module that the shop reads its plans from. registerScreen only
 * logs which class showed which screen, under the Screens tag that the shop test searches.
 */
package app.secrets

import android.app.Activity
import android.content.Context
import android.util.Log
import app.secrets.impl.Secrets
import app.shared.core.analytics.AnalyticsTracker
import com.dordanix.frogcam.shop.model.BillingInterface
import com.dordanix.frogcam.shop.model.DemoBillingModule

/**
 * The app. It holds the secrets, the analytics tracker and the billing module, which it connects
 * at start so that the shop can load plans and buy them.
 */
class Application : android.app.Application() {
    val secrets = Secrets()
    val analyticsTracker = AnalyticsTracker()
    val billingModule: BillingInterface = DemoBillingModule()

    override fun onCreate() {
        super.onCreate()
        // This must run before anything calls getApplication or getContext, because until then the
        // lateinit field throws on access.
        application = this
        billingModule.connect(this).subscribe()
    }

    fun registerScreen(screenName: String, activity: Activity?, className: String) {
        Log.i(TAG, "$screenName shown in ${activity?.javaClass?.name} by $className")
    }

    companion object {
        private const val TAG = "Screens"
        private lateinit var application: Application

        @JvmStatic
        fun getApplication(): Application = application

        @JvmStatic
        fun getContext(): Context = application.applicationContext
    }
}
