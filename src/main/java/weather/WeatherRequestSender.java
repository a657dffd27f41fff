package weather;

import c0.e_2;

import fd.d_2;
import fd.k_2;

public final class WeatherRequestSender {
    /**
     * One client for every request; each call rewrites its timeouts and clears its stored entries,
     * so settings are not per request.
     */
    public static final d_2 httpClient = new d_2();

    /**
     * With useBaseUrl the endpoint is appended right after the base URL's trailing slash, so it
     * should not start with one; otherwise endpoint must be a full URL.
     */
    public static void requestWeather(String endpoint, k_2 requestParams, ProgressJsonHandler responseHandler, boolean useBaseUrl) {
        d_2 httpClient = WeatherRequestSender.httpClient;

        // Clear previously stored entries
        httpClient.d.clear();

        // Connection timeout of 60 seconds
        httpClient.e = 60000;

        // Extract HTTP params from the HTTP client
        xe.a_2 connection = httpClient.a;
        ff.d_2 httpParams = connection.d0();

        // Set connection timeout
        long connectionTimeout = httpClient.e;
        e_2.n(httpParams, "HTTP parameters");
        httpParams.d(connectionTimeout);

        // Store the connection timeout under "http.connection.timeout"
        String timeoutConstant = "http.connection.timeout";
        httpParams.e(httpClient.e, timeoutConstant);

        // Set socket timeout using "http.socket.timeout"
        httpClient.f = 60000;
        ff.d_2 socketParams = connection.d0();
        int soTimeout = httpClient.f;
        e_2.n(socketParams, "HTTP parameters");
        socketParams.e(soTimeout, "http.socket.timeout");

        // Send the request, prefixed with the base URL if requested
        if (useBaseUrl) {
            httpClient.b("https://dataservice.accuweather.com/" + endpoint, requestParams, responseHandler);
        } else {
            httpClient.b(endpoint, requestParams, responseHandler);
        }
    }
}
