/*
 * Session bridge bound to a WebView that turns JavaScript on when it is off and keeps the view in
 * a WebViewReference.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public final class WebViewAdapter extends SessionBridge
{
    @SuppressLint({"SetJavaScriptEnabled"})
    public WebViewAdapter(String sessionId, WebView webview)
    {
        super(sessionId);
        // A null web view skips the settings change but is still wrapped.
        if(webview != null && !webview.getSettings().getJavaScriptEnabled())
            webview.getSettings().setJavaScriptEnabled(true);
        webViewRef = new WebViewReference(webview);
    }
}
