/*
 * Builds the client token and secret pair used as the API's base auth credentials, by
 * concatenating stored fragments.
 */
package app.secrets

import android.text.TextUtils
import app.core.businesslogic.api.BaseAuthCredentials
import app.core.businesslogic.environments.Environment
import app.core.businesslogic.utilities.SecretsProvider

class SecretsProviderImpl : SecretsProvider {

    companion object {
        private val OAUTH_CLIENT_TOKEN = arrayOf("YOUR_OAUTH_CLIENT_TOKEN")
        private val OAUTH_CLIENT_SECRET = arrayOf("YOUR_OAUTH_CLIENT_SECRET")
    }

    /**
     * The environment is not consulted, so every environment receives the same credentials.
     */
    override fun apiBaseAuthCredentials(environment: Environment): BaseAuthCredentials {
        return BaseAuthCredentials(
                TextUtils.join("", OAUTH_CLIENT_TOKEN),
                TextUtils.join("", OAUTH_CLIENT_SECRET))
    }
}
