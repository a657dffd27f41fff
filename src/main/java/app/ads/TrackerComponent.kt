/*
 * Builds a Tracker lazily on first access. One preferences-backed repository is shared by the
 * event sender, logger and session store. The consent and config stores each wrap the default
 * shared preferences of the Android component's context and are created when the tracker first
 * reads them, if nothing read them earlier.
 */
package app.ads

import android.preference.PreferenceManager
import app.timing.TrackerClock

internal class TrackerComponent(
    androidComponent: AdProvider,
    trackerComponent: TrackerDependencies
) : TrackerComponentApi {

    override val tracker: Tracker by lazy {
        val preferences = androidComponent.preferences

        val trackerConfig = trackerComponent.trackerConfig()

        // A single repository instance lets the sender, logger and session store work on the same
        // stored state.
        val repository = PrefsBackedRepository(preferences, trackerConfig)
        val eventSender = TrackerEventSender(repository, trackerConfig)
        val eventLogger = TrackerEventLogger(repository)
        val clock = TrackerClock()
        val sessionStore = TrackerSessionStore(repository)
        // Loaded here but not handed to the tracker
        val gppSid = gppSid

        Tracker(
            trackerEventSender = eventSender,
            trackerEventLogger = eventLogger,
            clock = clock,
            trackerSessionStore = sessionStore,
            tcfKeysStore = consentStore,
            configPrefs = prefsStore
        ).apply {
            // The listener is set once, right after construction.
            listener = TrackerListeners.TrackerListener()
        }
    }

    val consentStore: TcfKeysStore by lazy {
            TcfKeysStore (
                PreferenceManager.getDefaultSharedPreferences(androidComponent.context)
            )
    }

    private val prefsStore: ConfigPrefs by lazy {
        ConfigPrefs(
            PreferenceManager.getDefaultSharedPreferences(androidComponent.context)
        )
    }

    private val gppSid: String? by lazy {
        // Null when the key is absent from the preferences.
        prefsStore.sharedPreferences.getString("IABGPP_GppSID", null)
    }

}
