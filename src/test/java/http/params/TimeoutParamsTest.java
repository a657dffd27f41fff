/*
 * Checks how TimeoutParams.getConnectionTimeout picks its value from HttpParams. The long
 * connection-manager timeout wins over the int connection timeout, which reads as 0 when nothing
 * is set.
 */
package http.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;

import org.junit.Test;

public class TimeoutParamsTest {

    @Test
    public void managerTimeoutWinsOverConnectionTimeout() {
        HttpParams params = new BasicHttpParams();
        assertEquals(0, TimeoutParams.getConnectionTimeout(params));
        params.setIntParameter("http.connection.timeout", 15000);
        assertEquals(15000, TimeoutParams.getConnectionTimeout(params));
        params.setLongParameter("http.conn-manager.timeout", 2500L);
        // Worked: with 15000 under the connection key and 2500L under the manager key, the result
        // is 2500.
        assertEquals(2500, TimeoutParams.getConnectionTimeout(params));

        // An Integer under the manager key, rather than a Long, fails with ClassCastException when
        // read, and null params are rejected with IllegalArgumentException.
        params.setParameter("http.conn-manager.timeout", 5);
        assertThrows(ClassCastException.class, () -> TimeoutParams.getConnectionTimeout(params));
        assertThrows(IllegalArgumentException.class, () -> TimeoutParams.getConnectionTimeout(null));
    }
}
