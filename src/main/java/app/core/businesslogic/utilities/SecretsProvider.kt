/*
 * Maps an environment to the client token and secret that the API uses.
 */
package app.core.businesslogic.utilities

import app.core.businesslogic.api.BaseAuthCredentials
import app.core.businesslogic.environments.Environment

interface SecretsProvider {
    fun apiBaseAuthCredentials(environment: Environment): BaseAuthCredentials
}
