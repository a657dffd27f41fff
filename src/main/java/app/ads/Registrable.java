/*
 * Empty interface; AudioVolumeTracker implements it, and VolumeObserver stores its target as this
 * type.
 */
package app.ads;

public interface Registrable
{
}
