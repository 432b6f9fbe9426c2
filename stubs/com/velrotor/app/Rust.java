// Stand-in for the app's native core (a Rust library that the real build loads), which is not part
// of this project. wryCreate makes the main web view for the activity and loads a placeholder page;
// every call is recorded, in order, in received.
package com.velrotor.app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Rust {
    public static final String PLACEHOLDER_PAGE =
            "<!DOCTYPE html><html><body><p>The reading page comes from the native core.</p></body></html>";

    /** Each call as its name followed by its arguments. */
    public static final List<List<Object>> received = Collections.synchronizedList(new ArrayList<>());

    private static WryActivity activity;

    private static void record(Object... call) {
        received.add(Arrays.asList(call));
    }

    public static void setActivity(WryActivity wryActivity) {
        record("setActivity", wryActivity.getClass().getSimpleName());
        activity = wryActivity;
    }

    public static void create() {
        record("create");
    }

    public static void wryCreate() {
        record("wryCreate");
        RustWebView webView = new RustWebView(activity, "main", "main");
        activity.setWebView(webView);
        webView.loadHTMLMainThread(PLACEHOLDER_PAGE);
    }

    public static void start() {
        record("start");
    }

    public static void resume() {
        record("resume");
    }

    public static void pause() {
        record("pause");
    }

    public static void stop() {
        record("stop");
    }

    public static void ipc(String webViewId, String url, String message) {
        record("ipc", webViewId, url, message);
    }

    public static void onEval(String label, int callbackId, String result) {
        record("onEval", label, callbackId, result);
    }
}
