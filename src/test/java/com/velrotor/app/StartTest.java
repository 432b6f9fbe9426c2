/*
 * Builds MainActivity to resume and checks four things. The web view from Rust must be the
 * content's first child, holding the placeholder page, with every bridge in AppStart.INTERFACES
 * registered. Rust must also have been called in start-up order.
 */
package com.velrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsWithTheCoresWebViewAndItsBridges() {
        // received is static and may still hold calls from earlier tests, so it is cleared before
        // this start.
        Rust.received.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WebView webView = activity.webView;
        assertSame(webView, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(Rust.PLACEHOLDER_PAGE, shadow.getLastLoadData().data);
        for (String name : AppStart.INTERFACES) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }
        // Only the call names are compared. setup() ends at resume, so pause and stop must not
        // appear.
        List<Object> calls = Arrays.asList(Rust.received.stream().map(call -> call.get(0)).toArray());
        assertEquals(Arrays.asList("setActivity", "create", "wryCreate", "start", "resume"), calls);
    }
}
