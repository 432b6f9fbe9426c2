/*
 * Runnable that loads content into a RustWebView. Mode 0 treats the string as an HTML document and
 * passes it to loadData with the text/html MIME type. Any other mode treats it as a URL for
 * loadUrl. Wrapping the call in a Runnable lets it be queued and run later.
 */
package com.velrotor.app;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewLoadTask implements Runnable {
    public final int mode;
    public final RustWebView view;
    public final String content;

    public WebViewLoadTask(RustWebView rustWebView, String content, int mode) {
        this.mode = mode;
        this.view = rustWebView;
        this.content = content;
    }

    @Override
    public final void run() {
        // Both branches require a non-null string; the Kotlin null checks throw before the view is
        // touched.
        switch (mode) {
            case 0: {
                RustWebView webView = this.view;
                String html = this.content;
                Intrinsics.checkNotNullParameter(webView, "this$0");
                Intrinsics.checkNotNullParameter(html, "$html");
                webView.loadData(html, "text/html", null);
                break;
            }
            default: {
                RustWebView webView = this.view;
                String url = this.content;
                Intrinsics.checkNotNullParameter(webView, "this$0");
                Intrinsics.checkNotNullParameter(url, "$url");
                webView.loadUrl(url);
            }
        }
    }
}
