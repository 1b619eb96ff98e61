/*
 * Declares per-build lookups for ad, sign-in, billing and tag container identifiers that
 * subclasses supply, while the streaming license key is built here by joining fixed string parts
 * with no separator.
 */
package app.secrets

import android.text.TextUtils
import androidx.annotation.RawRes
import app.core.businesslogic.environments.Environment

abstract class Secrets {
    abstract fun getAdmobId(): String?
    abstract fun getGoogleClientId(): String?
    abstract fun getFacebookNativeAdPlacementId(): String?
    abstract fun getInAppBillingBase64Key(): String?
    abstract fun getTagContainerId(environment: Environment): String
    @RawRes
    abstract fun getTagContainerResourceId(environment: Environment): Int
    fun getNanoStreamSdkLicenseKey(): String {
        return TextUtils.join("", licenseParts)
    }

    companion object {
        private val licenseParts = arrayOf(
            "YOUR_NANOSTREAM_LICENSE_KEY"
        )
    }
}
