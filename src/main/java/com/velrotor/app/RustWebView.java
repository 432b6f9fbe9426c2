/*
 * Builds a web view with scripts and DOM storage on, a chrome client for dialogs and permissions,
 * and an ipc bridge that shares the one page client, so messages carry the current page URL. The
 * core calls the load and eval methods from other threads, and each posts its work to the
 * activity's UI thread, where WebView calls must run.
 */
package com.velrotor.app;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view that the native core makes and drives: it loads URLs and HTML and evaluates scripts
 * for the core on the UI thread, and the page reaches the core through the ipc interface.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class RustWebView extends WebView {
    public final String label;
    private final String webViewId;
    private final WryActivity activity;

    public RustWebView(WryActivity activity, String webViewId, String label) {
        super(activity);
        this.activity = activity;
        this.webViewId = webViewId;
        this.label = label;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        RustWebViewClient client = new RustWebViewClient();
        setWebViewClient(client);
        setWebChromeClient(new RustWebChromeClient(activity));
        // The same client instance goes to Ipc, which reads its currentUrl for each message.
        addJavascriptInterface(new Ipc(this, client), "ipc");
    }

    public final String getWebViewId() {
        return webViewId;
    }

    public final void loadUrlMainThread(String url) {
        activity.runOnUiThread(new WebViewLoadTask(this, url, 1));
    }

    public final void loadHTMLMainThread(String html) {
        activity.runOnUiThread(new WebViewLoadTask(this, html, 0));
    }

    /** Evaluates a script for the core, which gets the result under callbackId. */
    public final void evalScript(int callbackId, String script) {
        // The callback carries callbackId, so the result reaches the core tagged with this view's
        // label and that id.
        activity.runOnUiThread(() -> evaluateJavascript(script, new EvalResultCallback(this, callbackId)));
    }
}
