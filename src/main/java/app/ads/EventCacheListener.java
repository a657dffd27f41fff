/*
 * Handles the results of impression requests. Success is ignored. Failure logs the endpoint and
 * writes each event of the failed request into the event cache's preferences.
 */
package app.ads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import errors.LoadError;
import util.JsonArrays;

public final class EventCacheListener implements ImpressionRequest.Callback {

    public final EventCache eventCache;

    public EventCacheListener(EventCache eventCache) {
        this.eventCache = eventCache;
    }

    @Override
    public final void onRequestSuccess(ImpressionRequest request, JSONObject response) {
    }

    @Override
    public final void onRequestFailed(ImpressionRequest request, LoadError loadError) {
        // A null request still logs, with "null" as the endpoint.
        String endpoint = request != null ? request.endpoint : null;
        String logMsg = "Request " + endpoint + " failed!";

        AdLog.error(logMsg, null);

        if (request != null) {
            JSONArray events = request.events;
            if (events != null) {
                EventCache store = eventCache;
                // Throws NullPointerException when no event cache was supplied.
                store.getClass();
                // keep each failed event so it can be sent again later
                try {
                    // Keys join the event name and timestamp, so "click" at 1234 becomes
                    // "click1234" and two events with the same name and timestamp overwrite each
                    // other; each put is applied on its own, so an event missing event_name or
                    // event_timestamp makes getString or getLong throw and ends the loop, while
                    // the events before it stay saved.
                    for (JSONObject event : (ArrayList<JSONObject>) JsonArrays.toList(events)) {
                        store.prefs.edit()
                                .putString(event.getString("event_name") + event.getLong("event_timestamp"),
                                event.toString()).apply();
                    }
                } catch (Exception e) {
                    AdLog.error("cacheEventToTrackingRequestBodyAndSave error " + e, null);
                }
            }
        }
    }
}
