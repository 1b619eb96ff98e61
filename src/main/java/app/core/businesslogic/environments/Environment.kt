/*
 * The three environments that the providers use to choose credentials and URLs.
 */
package app.core.businesslogic.environments

enum class Environment {
    DEV,
    STG,
    LIVE
}
