/*
 * Records the URL of each page as it starts loading.
 */
package com.velrotor.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RustWebViewClient extends WebViewClient {
    /** The page now loading, which Ipc hands to the core with each message. */
    public volatile String currentUrl;

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Volatile because it is written here on the UI thread and read by JavaScript interface
        // calls, which run on another thread.
        this.currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }
}
