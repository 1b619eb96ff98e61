/*
 * Builds an AnalyticsEvent, compared by value, from an action and a label for the tracker.
 */
package app.shared.core.analytics.events

/**
 * What the user did, and the label of what it was done on.
 */
data class AnalyticsEvent(val action: String, val label: String)

class AnalyticsEventBuilder {
    fun build(action: String, label: String) = AnalyticsEvent(action, label)
}
