/*
 * Runs one Open Measurement ad session for an ad view and forwards player events to it.
 * startAndLoadSession builds a bundle of ad session, ad events and media events, wraps it in an
 * ObstructionHolder with an enabled flag, then starts the session and publishes the loaded event.
 * The playback callbacks pass each player event through the holder's signal method to the media
 * events and log any exception instead of rethrowing it. Quartile flags on the holder limit each
 * quartile to one publish, and onVideoStarted clears them. release only detaches the view tracker
 * and leaves the session as it is.
 */
package app.ads

import android.view.View
import android.view.ViewTreeObserver
import checks.SessionChecks
import db.OmidActivation
import org.json.JSONObject

/**
 * Keeps at most one holder in session, and each call to startAndLoadSession replaces it.
 */
class OmImpressionTracker(
    private val openMeasurementManager: OmSdkManager,
    private val openMeasurementSessionBuilder: OmSdkSessionApi,
) : OmImpressionCallback {
    /**
     * Only release reads and clears this here, so it must be assigned from outside this class.
     */
    var viewTracker: ImpressionTracker? = null
    /**
     * Stays null when building fails, and in that case every callback below only logs a "missing
     * om tracker" line.
     */
    var session: ObstructionHolder? = null

    @Throws(Exception::class)
    fun startAndLoadSession(mtype: Int, view: AdContainerView?, videoDuration: Int?, obstructions: List<View>?) {
        // This call sits outside every try, so its exceptions reach the caller; all later failures
        // in this method are caught and logged.
        openMeasurementManager.prepare()

        // The old session is stopped and the field cleared before the rebuild, so a failed build
        // leaves session null instead of keeping the stale holder.
        session?.stopSession()
        session = null

        val partner = OmSdkManager.createPartner()
        val partnerName = openMeasurementManager.getPartnerName()

        // sdkConfig is read twice; if either level is missing, verification is off and the list is
        // empty.
        val isVerificationEnabled = openMeasurementManager.sdkConfig.get()?.omSdk?.verificationEnabled ?: false
        val verificationList = openMeasurementManager.sdkConfig.get()?.omSdk?.verificationList ?: emptyList()

        // Builds the ad session together with its ad events and media events
        val bundle = try {
            val configuration = OmSdkSessionApi.createAdSessionConfiguration(mtype)
            val context = OmSdkSessionApi.createAdSessionContext(
                mtype,
                partner,
                view,
                partnerName,
                obstructions,
                verificationList,
                isVerificationEnabled,
            )
            // The activation check runs after the configuration and context are built; if it
            // throws, the catch below turns bundle into null.
            if (!OmidActivation.instance.active) {
                throw IllegalStateException("Method called before OM SDK activation")
            }
            SessionChecks.checkNotNull(configuration, "AdSessionConfiguration is null")
            SessionChecks.checkNotNull(context, "AdSessionContext is null")
            val adSession = OmSession(configuration, context)
            adSession.registerAdView(view)
            // Ad events can be attached to a session only once, and the assignment two steps below
            // is what makes a second attempt fail here.
            if (adSession.publisher.adEvents != null) {
                throw IllegalStateException("AdEvents already exists for AdSession")
            }
            SessionChecks.assertCanCreateAdEvents(adSession)
            val adEvents = OmAdEvents(adSession)
            adSession.publisher.adEvents = adEvents
            val mediaEvents = OmSdkSessionApi.createMediaEvents(mtype, adSession)
            OmSdkSessionApi.SessionBundle(adSession, adEvents, mediaEvents)
        } catch (e: Exception) {
            AdLog.e("OMSDK create session exception", e)
            null
        }

        // isOmEnabled is sampled once, when the holder is built, so the flag does not change for
        // the life of this holder.
        session = bundle?.let {
            ObstructionHolder(it, openMeasurementManager.isOmEnabled())
        }

        session?.also { holder ->
            with(holder.bundle) {
                // A disabled holder is kept in session, but it is never started and never sent the
                // loaded event.
                if (!holder.enabled) {
                    AdLog.e("OMSDK start session OM is disabled by the cb config!")
                } else {
                    try {
                        // apply returns its receiver, so the "is null" log runs only when
                        // adSession itself is null and never after a successful start.
                        adSession
                            ?.apply {
                                start()
                                AdLog.d("Omid session started successfully! Version: 1.5.0-Chartboost")
                            }
                            ?: AdLog.d("Omid start session is null!")
                    } catch (e: Exception) {
                        AdLog.e("Error", e)
                    }
                }

                if (!holder.enabled) {
                    AdLog.e("OMSDK signal load OM is disabled by the cb config!")
                } else {
                    try {
                        adEvents?.apply {
                            // A positive duration, for example 30, is sent as 30.0f in the load
                            // parameters; a null, zero or negative duration takes the path without
                            // parameters.
                            if (videoDuration != null && videoDuration > 0) {
                                loadWithParams(LoadEventParams(true, videoDuration.toFloat()))
                            } else {
                                // The loaded event may only be published once per session
                                val loadedSession = this.adSession
                                SessionChecks.assertCanPublish(loadedSession)
                                SessionChecks.assertCanLoad(loadedSession)
                                // loadedEventSent is set only after the publish succeeds, so a
                                // publish that throws leaves the flag false and a later load can
                                // try again.
                                if (loadedSession.loadedEventSent) {
                                    throw IllegalStateException("Loaded event can only be sent once")
                                }
                                val publisher = loadedSession.publisher
                                OmidBridge.instance.publish(publisher.webView(), "publishLoadedEvent", null, publisher.sessionId)
                                loadedSession.loadedEventSent = true
                            }
                            AdLog.d("Signal om ad event loaded!")
                        } ?: run {
                            AdLog.d("Omid load event is null!")
                        }
                    } catch (e: Exception) {
                        AdLog.e("Error", e)
                    }
                }
            }
        } ?: AdLog.d("startAndLoadSession missing tracker")
    }

    fun onVideoStarted(duration: Float, volume: Float) {
        session?.also { tracker ->
            tracker.firstQuartileSent = false
            tracker.midpointSent = false
            tracker.thirdQuartileSent = false
            try {
                // When signal returns null, the safe call skips start and nothing is published.
                tracker.signal("signalMediaStart duration: $duration and volume $volume")?.start(duration, volume)
            } catch (e: Exception) {
                AdLog.e("Error", e)
            }
        } ?: AdLog.d("onImpressionNotifyVideoStarted missing om tracker")
    }

    fun onStateChanged(state: PlayerState) {
        session?.also { tracker ->
            try {
                tracker.signal("signalMediaStateChange state: ${state.name}")?.let { mediaEvents ->
                    val adSession = mediaEvents.adSession
                    // If assertCanPublish throws, the catch logs the error and the state change is
                    // dropped.
                    SessionChecks.assertCanPublish(adSession)
                    val data = JSONObject()
                    // The state is stored through JsonUtils, so its form in the payload depends on
                    // that helper.
                    JsonUtils.put(data, "state", state)
                    adSession.publisher.publishMediaEvent("playerStateChange", data)
                }
            } catch (e: Exception) {
                AdLog.e("Error", e)
            }
        } ?: AdLog.d("onImpressionNotifyStateChanged missing om tracker")
    }

    fun onVideoPaused() {
        session?.also { tracker ->
            try {
                tracker.signal("signalMediaPause")?.let { mediaEvents ->
                    val adSession = mediaEvents.adSession
                    SessionChecks.assertCanPublish(adSession)
                    adSession.publisher.publishMediaEvent("pause", null)
                }
            } catch (e: Exception) {
                AdLog.e("Error", e)
            }
        } ?: AdLog.d("onImpressionNotifyVideoPaused missing om tracker")
    }

    fun onVideoResumed() {
        session?.also { tracker ->
            try {
                tracker.signal("signalMediaResume")?.let { mediaEvents ->
                    val adSession = mediaEvents.adSession
                    SessionChecks.assertCanPublish(adSession)
                    adSession.publisher.publishMediaEvent("resume", null)
                }
            } catch (e: Exception) {
                AdLog.e("Error", e)
            }
        } ?: AdLog.d("onImpressionNotifyVideoResumed missing om tracker")
    }

    /**
     * true publishes bufferStart and false publishes bufferFinish, each in its own try so a
     * failure only drops that event.
     */
    fun onBufferChanged(isBuffering: Boolean) {
        session?.also { tracker ->
            if (isBuffering) {
                try {
                    tracker.signal("signalMediaBufferStart")?.let { mediaEvents ->
                        val adSession = mediaEvents.adSession
                        SessionChecks.assertCanPublish(adSession)
                        adSession.publisher.publishMediaEvent("bufferStart", null)
                    }
                } catch (e: Exception) {
                    AdLog.e("Error", e)
                }
            } else {
                try {
                    tracker.signal("signalMediaBufferFinish")?.let { mediaEvents ->
                        val adSession = mediaEvents.adSession
                        SessionChecks.assertCanPublish(adSession)
                        adSession.publisher.publishMediaEvent("bufferFinish", null)
                    }
                } catch (e: Exception) {
                    AdLog.e("Error", e)
                }
            }
        } ?: AdLog.d("onImpressionNotifyVideoBuffer missing om tracker")
    }

    fun onVideoComplete() {
        session?.also { tracker ->
            try {
                tracker.signal("signalMediaComplete")?.let { mediaEvents ->
                    val adSession = mediaEvents.adSession
                    SessionChecks.assertCanPublish(adSession)
                    adSession.publisher.publishMediaEvent("complete", null)
                }
                // This line sits outside the let, so completeSent is set even when signal returned
                // null; only an exception before it leaves the flag unset.
                tracker.completeSent = true
            } catch (e: Exception) {
                AdLog.e("Error", e)
            }
        } ?: AdLog.d("onImpressionNotifyVideoComplete missing om tracker")
    }

    /**
     * Values 1, 2 and 3 map to firstQuartile, midpoint and thirdQuartile, and any other value is
     * ignored; calls with 1, 1, 2 publish firstQuartile once and then midpoint.
     */
    fun onVideoProgress(quartile: Int) {
        session?.also { tracker ->
            when (quartile) {
                1 -> {
                    try {
                        if (!tracker.firstQuartileSent) {
                            AdLog.d("Signal media first quartile")
                            tracker.signal("signalMediaFirstQuartile")?.let { mediaEvents ->
                                val adSession = mediaEvents.adSession
                                SessionChecks.assertCanPublish(adSession)
                                adSession.publisher.publishMediaEvent("firstQuartile", null)
                            }
                            // The flag is set even when signal returned null, so that case still
                            // counts as sent; an exception leaves it false, and the next call with
                            // 1 tries again.
                            tracker.firstQuartileSent = true
                        }
                    } catch (e: Exception) {
                        AdLog.e("Error", e)
                    }
                }

                2 -> {
                    try {
                        if (!tracker.midpointSent) {
                            AdLog.d("Signal media midpoint")
                            tracker.signal("signalMediaMidpoint")?.let { mediaEvents ->
                                val adSession = mediaEvents.adSession
                                SessionChecks.assertCanPublish(adSession)
                                adSession.publisher.publishMediaEvent("midpoint", null)
                            }
                            // Same rule as the first quartile: set after the let, and skipped only
                            // when an exception is thrown.
                            tracker.midpointSent = true
                        }
                    } catch (e: Exception) {
                        AdLog.e("Error", e)
                    }
                }

                3 -> {
                    try {
                        if (!tracker.thirdQuartileSent) {
                            AdLog.d("Signal media third quartile")
                            tracker.signal("signalMediaThirdQuartile")?.let { mediaEvents ->
                                val adSession = mediaEvents.adSession
                                SessionChecks.assertCanPublish(adSession)
                                adSession.publisher.publishMediaEvent("thirdQuartile", null)
                            }
                            // Same rule as the first quartile: set after the let, and skipped only
                            // when an exception is thrown.
                            tracker.thirdQuartileSent = true
                        }
                    } catch (e: Exception) {
                        AdLog.e("Error", e)
                    }
                }

                else -> {}
            }
        } ?: AdLog.d("onImpressionNotifyVideoProgress missing om tracker")
    }

    fun onVolumeChanged(volume: Float) {
        session?.also { tracker ->
            try {
                // volumeChange receives the volume unchanged, and a null signal result means
                // nothing is published.
                tracker.signal("signalMediaVolumeChange volume: $volume")?.volumeChange(volume)
            } catch (e: Exception) {
                AdLog.e("Error", e)
            }
        } ?: AdLog.d("onImpressionNotifyVolumeChanged missing om tracker")
    }

    /**
     * Only view tracking is torn down here; the session keeps running until the next
     * startAndLoadSession stops it.
     */
    fun release() {
        viewTracker?.let { tracker ->
            tracker.job?.cancel(null)
            tracker.job = null
            val observer: ViewTreeObserver? = tracker.viewTreeObserver.get()
            // removeOnPreDrawListener is called only on a live observer; a dead one is skipped,
            // and its reference is cleared just the same.
            if (observer != null && observer.isAlive) {
                observer.removeOnPreDrawListener(tracker.preDrawListener)
            }
            tracker.viewTreeObserver.clear()
            // Clearing target and then viewTracker means a second release call does nothing.
            tracker.target = null
        }
        viewTracker = null
    }
}
