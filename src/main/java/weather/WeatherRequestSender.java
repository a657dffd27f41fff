package weather;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.conn.params.ConnManagerPNames;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.Args;

public final class WeatherRequestSender {
    /**
     * One client for every request; each call rewrites its timeouts and clears its stored entries,
     * so settings are not per request.
     */
    public static final AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * With useBaseUrl the endpoint is appended right after the base URL's trailing slash, so it
     * should not start with one; otherwise endpoint must be a full URL.
     */
    public static void requestWeather(String endpoint, RequestParams requestParams, ProgressJsonHandler responseHandler, boolean useBaseUrl) {
        // Clear previously stored entries
        httpClient.removeAllHeaders();

        // Connection timeout of 60 seconds
        httpClient.setConnectTimeout(60000);

        // Extract HTTP params from the HTTP client
        HttpClient connection = httpClient.getHttpClient();
        HttpParams httpParams = connection.getParams();

        // Set connection timeout
        long connectionTimeout = httpClient.getConnectTimeout();
        Args.notNull(httpParams, "HTTP parameters");
        httpParams.setLongParameter(ConnManagerPNames.TIMEOUT, connectionTimeout);

        // Store the connection timeout under "http.connection.timeout"
        httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, httpClient.getConnectTimeout());

        // Set socket timeout using "http.socket.timeout"
        httpClient.setResponseTimeout(60000);
        HttpParams socketParams = connection.getParams();
        int soTimeout = httpClient.getResponseTimeout();
        Args.notNull(socketParams, "HTTP parameters");
        socketParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);

        // Send the request, prefixed with the base URL if requested; the system property
        // "weather.base.url" replaces the base
        if (useBaseUrl) {
            httpClient.get(System.getProperty("weather.base.url", "https://dataservice.accuweather.com/") + endpoint, requestParams, responseHandler);
        } else {
            httpClient.get(endpoint, requestParams, responseHandler);
        }
    }
}
