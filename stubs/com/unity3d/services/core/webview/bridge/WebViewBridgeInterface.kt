// Stand-in for Unity Ads' web-view bridge: keeps the data of each message a page posts to it (no Unity web view here).
package com.unity3d.services.core.webview.bridge

import android.net.Uri
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat

open class WebViewBridgeInterface {
    val invocations = ArrayList<String?>()

    open fun onHandleInvocation(view: WebView?, message: WebMessageCompat?, uri: Uri?, isMainFrame: Boolean,
                                replyProxy: JavaScriptReplyProxy?) {
        invocations.add(message?.data)
    }
}
