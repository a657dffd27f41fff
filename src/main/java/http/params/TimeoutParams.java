/*
 * Resolves the connection timeout for the legacy HttpClient parameter API, in milliseconds.
 */
package http.params;

import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.Args;

@Deprecated
public final class TimeoutParams {
    // Uses the connection manager timeout when set, otherwise the connection timeout.
    public static long getConnectionTimeout(HttpParams httpParams) {
        Args.notNull(httpParams, "HTTP parameters");
        Long timeout = (Long) httpParams.getParameter("http.conn-manager.timeout");
        if (timeout != null) {
            return timeout;
        }
        // If neither value is set, the result is 0. If only the connection timeout is set to 5000,
        // the result is 5000.
        return httpParams.getIntParameter("http.connection.timeout", 0);
    }
}
