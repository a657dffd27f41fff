/*
 * Immutable bundle of a label, an endpoint URL and a token, set once in the constructor.
 */
package app.ads;

import java.net.URL;

public final class EndpointConfig
{
    public final String label;
    public final URL endpointUrl;
    public final String token;

    public EndpointConfig(String label, URL endpointUrl, String token)
    {
        this.label = label;
        this.endpointUrl = endpointUrl;
        this.token = token;
    }
}
