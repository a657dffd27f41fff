package app.ads

/**
 * Forwards every EventTracker call unchanged to the wrapped tracker and returns its result, adding
 * no logic of its own.
 */
class DelegatingEventTracker2(
  private val eventTracker: EventTracker
) : EventTracker {
  override fun enrichEvent(event: Event): Event = eventTracker.enrichEvent(event)

  override fun trackEvent(type: String, location: String) = eventTracker.trackEvent(type, location)

  override fun enrichSession(session: SessionData): SessionData = eventTracker.enrichSession(session)

  override fun enrichEventData(event: Event): Event = eventTracker.enrichEventData(event)

  override fun enrichRequest(config: TrackingConfig): TrackingConfig = eventTracker.enrichRequest(config)

  override fun enrichEventPayload(event: Event): Event = eventTracker.enrichEventPayload(event)

  override fun logEvent(event: Event) = eventTracker.logEvent(event)
}
