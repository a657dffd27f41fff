/*
 * Single callback receiving an app request, an event name and two load parameter objects.
 */
package app.ads;

public interface EventCallback
{
    void onEvent(AppRequest appRequest, String eventName, AdLoadParams adLoadParams1, AdLoadParams adLoadParams2);
}
