package http.params;

import checks.ArgumentChecks;

import params.ParameterSet;

@Deprecated
public final class TimeoutParams {
    // Uses the connection manager timeout when set, otherwise the connection timeout.
    public static long getConnectionTimeout(ParameterSet httpParams) {
        ArgumentChecks.checkNotNull(httpParams, "HTTP parameters");
        // This cast throws ClassCastException if the manager timeout key holds anything other than
        // a Long.
        Long l = (Long) httpParams.getValue("http.conn-manager.timeout");
        if (l != null) {
            return l;
        }
        return httpParams.getLong(0, "http.connection.timeout");
    }
}
