/*
 * Implements EventTracker by forwarding every member to the wrapped eventTracker and returning its
 * result unchanged, with no behaviour of its own. Plain methods call the delegate directly, while
 * member extensions are routed through with(eventTracker) so that the delegate supplies the
 * dispatch receiver.
 */
package app.ads

class DelegatingEventTracker(
    private val adapter: PrefsBackedRepository?,
    private val eventTracker: EventTracker
) : EventTracker {
    override fun TrackingEvent.enrichEvent(): TrackingEvent {
        // The labelled this keeps the original event as the extension receiver, and with() makes
        // eventTracker the dispatch receiver, so this resolves to the delegate's version instead
        // of recursing into this override.
        return with(eventTracker) { this@enrichEvent.enrichEvent() }
    }

    override fun trackEvent(type: String, location: String) {
        eventTracker.trackEvent(type, location)
    }

    override fun AdRequest.enrichRequest(): AdRequest {
        return with(eventTracker) { this@enrichRequest.enrichRequest() }
    }

    override fun TrackingEvent.applyEventDefaults(): TrackingEvent {
        return with(eventTracker) { this@applyEventDefaults.applyEventDefaults() }
    }

    override fun TrackingConfig.applyTrackingConfig(): TrackingConfig {
        return with(eventTracker) { this@applyTrackingConfig.applyTrackingConfig() }
    }

    override fun TrackingEvent.sanitizeEvent(): TrackingEvent {
        return with(eventTracker) { this@sanitizeEvent.sanitizeEvent() }
    }

    override fun recordEvent(event: TrackingEvent) {
        eventTracker.recordEvent(event)
    }

    override fun track(event: TrackingEvent): TrackingEvent = eventTracker.track(event)

    override fun refresh(context: TrackingContext): TrackingContext = eventTracker.refresh(context)

    override fun persist(event: TrackingEvent): TrackingEvent = eventTracker.persist(event)

    override fun configure(trackingConfig: TrackingConfig): TrackingConfig = eventTracker.configure(trackingConfig)

    override fun clear(event: TrackingEvent): TrackingEvent = eventTracker.clear(event)
}
