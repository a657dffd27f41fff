// Stand-in for Unity SCAR's WebViewAdsError: an error with a type, a message and its arguments.
package com.unity3d.scar.adapter.common;

public abstract class WebViewAdsError {
    public final GMAEvent type;
    public final String message;
    public final Object[] args;

    public WebViewAdsError(GMAEvent type, String message, Object... args) {
        this.type = type;
        this.message = message;
        this.args = args;
    }

    public abstract String getDomain();
}
