/*
 * Wraps another EventTracker and passes each call straight through, so results, exceptions and
 * side effects are exactly those of the wrapped tracker. It holds no state beyond that one
 * reference, so it can wrap any tracker, including another delegate.
 */
package app.ads

/**
 * Forwards every EventTracker call unchanged to the wrapped tracker and returns its result, adding
 * no logic of its own.
 */
class PlainDelegatingEventTracker(
  private val eventTracker: EventTracker
) : EventTracker {
  /**
   * The Event returned is whatever the wrapped tracker returns; this class never builds or changes
   * one itself, so any copying is up to the wrapped tracker.
   */
  override fun enrichEvent(event: Event): Event = eventTracker.enrichEvent(event)

  override fun trackEvent(type: String, location: String) = eventTracker.trackEvent(type, location)

  override fun enrichSession(session: SessionData): SessionData = eventTracker.enrichSession(session)

  override fun enrichEventData(event: Event): Event = eventTracker.enrichEventData(event)

  override fun enrichRequest(config: TrackingConfig): TrackingConfig = eventTracker.enrichRequest(config)

  override fun enrichEventPayload(event: Event): Event = eventTracker.enrichEventPayload(event)

  override fun logEvent(event: Event) = eventTracker.logEvent(event)

  override fun track(event: TrackingEvent): TrackingEvent = eventTracker.track(event)

  override fun refresh(context: TrackingContext): TrackingContext = eventTracker.refresh(context)

  override fun persist(event: TrackingEvent): TrackingEvent = eventTracker.persist(event)

  override fun configure(trackingConfig: TrackingConfig): TrackingConfig = eventTracker.configure(trackingConfig)

  override fun clear(event: TrackingEvent): TrackingEvent = eventTracker.clear(event)
}
