/*
 * Supplies the Facebook native ad placement id, Google client id, AdMob id and in-app billing key,
 * each rebuilt from stored string fragments, and leaves the remaining members of the parent type
 * to subclasses.
 */
package app.secrets

import android.text.TextUtils

abstract class BaseSecrets : Secrets() {
    companion object {
        /**
         * Each array holds one value as fragments. Joining them with an empty separator
         * concatenates them in order, so a one-element array yields that element unchanged.
         */
        private val googleClientIdParts = arrayOf(
                "YOUR_GOOGLE_CLIENT_ID")
        private val admobIdParts = arrayOf(
                "YOUR_ADMOB_ID")
        private val facebookNativeAdPlacementIdParts = arrayOf(
                "YOUR_FACEBOOK_NATIVE_AD_PLACEMENT_ID")
        private val inAppBillingBase64KeyParts = arrayOf(
                "YOUR_IN_APP_BILLING_BASE64_KEY")
    }

    override fun getFacebookNativeAdPlacementId(): String? {
        return TextUtils.join("", facebookNativeAdPlacementIdParts)
    }

    override fun getGoogleClientId(): String? {
        return TextUtils.join("", googleClientIdParts)
    }

    override fun getAdmobId(): String? {
        return TextUtils.join("", admobIdParts)
    }

    override fun getInAppBillingBase64Key(): String? {
        return TextUtils.join("", inAppBillingBase64KeyParts)
    }
}
