package com.dalmedex.core.services.javascript

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The bridge that AuthActivity adds to its hidden WebView as "SessionHandler". The bundled page
 * readData.html reads the session key that an older version of the app kept in the WebView's
 * storage and hands it over here; the callback then runs on the main thread.
 */
class JavaScriptService(private val onSessionKey: (String) -> Unit) {

    @JavascriptInterface
    fun sendSessionKey(sessionKey: String?) {
        // The page calls this only when it found a key; an empty value means there is none.
        if (sessionKey.isNullOrEmpty()) {
            return
        }
        Handler(Looper.getMainLooper()).post { onSessionKey(sessionKey) }
    }
}
