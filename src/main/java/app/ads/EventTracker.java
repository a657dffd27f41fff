/*
 * Extends TrackingComponent with operations that each take and return one kind of tracking object:
 * an event, a context or a config.
 */
package app.ads;

public interface EventTracker extends TrackingComponent
{
    TrackingEvent track(TrackingEvent event);

    TrackingContext refresh(TrackingContext context);

    TrackingEvent persist(TrackingEvent event);

    TrackingConfig configure(TrackingConfig trackingConfig);

    TrackingEvent clear(TrackingEvent event);
}
