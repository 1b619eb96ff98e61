/*
 * Supplies the API base URL and the per-environment certificate repository and signature URLs.
 */
package app.secrets

import android.text.TextUtils
import app.core.businesslogic.environments.Environment
import app.core.businesslogic.utilities.UrlsProvider

class UrlsProviderImpl : UrlsProvider {

    companion object {
        private val API_BASE_URL = arrayOf("https://", "gw.", "camera-cloud.", "example")
    }

    /**
     * Appends ".sig" to the repository URL, so it follows the same environment mapping.
     */
    override fun certificateSignatureRepositoryUrl(environment: Environment): String {
        return "${certificateRepositoryUrl(environment)}.sig"
    }

    override fun apiBaseUrl(environment: Environment): String {
        return TextUtils.join("", API_BASE_URL)
    }

    override fun certificateRepositoryUrl(environment: Environment): String {
        // DEV maps to "dev", STG to "stg" and any other environment to "live". For example, STG
        // gives ".../camera-cloud.stg.certs.json".
        val envString = when (environment) {
            Environment.DEV -> "dev"
            Environment.STG -> "stg"
            else -> "live"
        }
        return "http://certs.camera-cloud.example/camera-cloud.$envString.certs.json"
    }
}
