/*
 * Writes each event as "action: label" at info level under the Analytics tag, which the shop test
 * reads back to check its taps.
 */
package app.shared.core.analytics

import android.util.Log
import app.shared.core.analytics.events.AnalyticsEvent

/**
 * Tracks analytics events by writing each one to the log.
 */
class AnalyticsTracker {
    fun track(event: AnalyticsEvent) {
        Log.i(TAG, "${event.action}: ${event.label}")
    }

    companion object {
        private const val TAG = "Analytics"
    }
}
