/*
 * Reports whether the device's active network is connected, asking the system connectivity service
 * on every call and keeping no state.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Describes the active network connection. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** "Connected to Internet", or "Not connected to Internet" when no network is connected. */
    public static String getConnectivityStatus(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the service gives null, which reads as not connected.
        return info != null && info.isConnected() ? "Connected to Internet" : "Not connected to Internet";
    }
}
