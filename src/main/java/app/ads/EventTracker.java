package app.ads;

/**
 * Tracking operations, each of which returns its processed argument.
 */
public interface EventTracker extends TrackingComponent
{
    default TrackingEvent track(TrackingEvent event) { return event; }

    default TrackingContext refresh(TrackingContext context) { return context; }

    default TrackingEvent persist(TrackingEvent event) { return event; }

    default TrackingConfig configure(TrackingConfig trackingConfig) { return trackingConfig; }

    default TrackingEvent clear(TrackingEvent event) { return event; }
}
