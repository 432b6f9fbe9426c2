/*
 * Runs HTTP requests for page scripts on three threads, so at most three fetches run at once and
 * the rest wait in the queue. fetch registers a Request under the caller's id before queueing, so
 * cancel can find it even before its task starts.
 */
package com.velrotor.app;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class NativeHttpBridge {
    public final WebView webView;
    public final ExecutorService executor;
    public final ConcurrentHashMap<String, Request> requests;

    public static final class Request {
        public volatile boolean cancelled;
        public volatile HttpURLConnection connection;
    }

    public NativeHttpBridge(WebView webView) {
        this.webView = webView;
        this.executor = Executors.newFixedThreadPool(3);
        this.requests = new ConcurrentHashMap<>();
    }

    public final void postAndAwait(String id, String method, String payload) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        BridgeTask task = new BridgeTask(this, id, method, payload, latch, 2);
        this.webView.post(task);
        // Only the posted task holds the latch. If this is called on the WebView's own thread,
        // that task cannot run during the wait, so the call times out after 15 seconds and throws.
        if (!latch.await(15L, TimeUnit.SECONDS)) {
            throw new IllegalStateException("页面未响应，请重试");
        }
    }

    @JavascriptInterface
    public final void cancel(String id) {
        Request req = this.requests.get(id);
        if (req != null) {
            // Disconnecting closes the live connection, if one is set, so a read blocked on it
            // fails; an unknown id does nothing.
            req.cancelled = true;
            HttpURLConnection connection = req.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @JavascriptInterface
    public final void fetch(String id, String address, String method, String headers, String body, int timeoutMs) {
        Request req = new Request();
        this.requests.put(id, req);
        this.executor.execute(new NativeHttpStreamTask(address, method, timeoutMs, req, headers, body, this, id));
    }
}
