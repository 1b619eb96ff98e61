/*
 * Maps an environment to the API base URL and to the URLs of the certificate repository and its
 * signature.
 */
package app.core.businesslogic.utilities

import app.core.businesslogic.environments.Environment

interface UrlsProvider {
    fun apiBaseUrl(environment: Environment): String
    fun certificateRepositoryUrl(environment: Environment): String
    fun certificateSignatureRepositoryUrl(environment: Environment): String
}
