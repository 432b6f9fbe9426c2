/*
 * Saves files for page scripts. save queues each request on a single-thread executor, so saves run
 * one at a time off the JavaScript bridge thread, and postResult delivers each outcome through
 * NativeFileTask.
 */
package com.velrotor.app;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeFileBridge {
    public final MainActivity activity;
    public final WebView webView;
    public final ExecutorService executor;

    public NativeFileBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.executor = Executors.newSingleThreadExecutor();
    }

    // Bits 2 and 4 of defaults replace path and error with an empty string.
    public static void postResult(NativeFileBridge bridge, String id, String path, String error, int defaults) {
        if ((defaults & 2) != 0) {
            path = "";
        }
        if ((defaults & 4) != 0) {
            error = "";
        }
        // Posting to the WebView runs the task on the view's UI thread, after the empty-string
        // defaults are applied.
        bridge.webView.post(new NativeFileTask(bridge, id, path, error));
    }

    @JavascriptInterface
    public final void save(String id, String filename, String mime, String base64) {
        this.executor.execute(new BridgeTask(filename, base64, this, id, mime));
    }
}
