// Stand-in for Unity SCAR's WebViewAdsError: an error with a type, a message and its arguments.
package com.unity3d.scar.adapter.common;

public abstract class k_2 {
    public final c_2 type;
    public final String message;
    public final Object[] args;

    public k_2(c_2 type, String message, Object... args) {
        this.type = type;
        this.message = message;
        this.args = args;
    }

    public abstract String getDomain();
}
