/*
 * Holds a client token and its secret, compared by value as a data class.
 */
package app.core.businesslogic.api

data class BaseAuthCredentials(val clientToken: String, val clientSecret: String)
