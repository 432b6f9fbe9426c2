/*
 * Checks both directions of the core bridge against Rust.received, which holds one list per call.
 * The page side is driven through the page client and the ipc interface. The core side is driven
 * through evalScript and the load methods, whose UI-thread work has run by the time each check
 * reads the shadow.
 */
package com.velrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import app.tauri.plugin.PluginManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The page and the core reach each other, and the lifecycle reaches the core. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private static List<Object> lastReceived() {
        // The most recent call the core got.
        return Rust.received.get(Rust.received.size() - 1);
    }

    @Test
    public void pageAndCoreReachEachOther() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RustWebView view = (RustWebView) activity.webView;
        ShadowWebView webView = shadowOf(view);

        ((RustWebViewClient) webView.getWebViewClient()).onPageStarted(view, "https://page/index.html", null);
        ((Ipc) webView.getJavascriptInterface("ipc")).postMessage("{\"cmd\":\"open\"}");
        // The message reaches the core as ipc, with the view id, the URL that onPageStarted set
        // just before, and the raw text.
        assertEquals(List.of("ipc", view.getWebViewId(), "https://page/index.html", "{\"cmd\":\"open\"}"), lastReceived());

        view.evalScript(7, "document.title");
        assertEquals("document.title", webView.getLastEvaluatedJavascript());
        // Answering the script's callback as WebView would sends onEval with the view's label, the
        // id 7 and the raw JSON value.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Book\"");
        assertEquals(List.of("onEval", view.label, 7, "\"Book\""), lastReceived());

        view.loadUrlMainThread("https://page/next.html");
        assertEquals("https://page/next.html", webView.getLastLoadedUrl());
        view.loadHTMLMainThread("<p>core</p>");
        assertEquals("<p>core</p>", webView.getLastLoadData().data);
    }

    @Test
    public void lifecycleReachesTheCore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup, so only calls made during teardown remain.
        Rust.received.clear();
        controller.pause().stop().destroy();
        // Pause and stop arrive in that order, and destroy adds no entry.
        assertEquals(List.of(List.of("pause"), List.of("stop")), Rust.received);
    }

    @Test
    public void recreatedActivityTakesOverThePlugins() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate replaces the instance that controller.get() returns, and the check expects that
        // new one.
        controller.recreate();
        assertSame(controller.get(), PluginManager.b);
    }

    @Test
    public void loggerBuildsTags() {
        assertEquals("Tauri", Logger.Companion.buildTag());
        // With no parts the tag is just the base; each part is appended after a slash.
        assertEquals("Tauri/a/b", Logger.Companion.buildTag("a", "b"));
    }
}
