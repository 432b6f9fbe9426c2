/*
 * Checks three MainActivity behaviours on an activity Robolectric has run through to resume.
 * First, the page decides each back press through JavaScript, and the activity finishes only when
 * the page answers exit. Second, a text-selection action mode keeps an empty menu. Third, the
 * VelroTorNativeMenu bridge opens only accepted sites and https update links, as ACTION_VIEW
 * intents. Each test gets a fresh activity from start(), and opened() reads the started intents
 * back one at a time.
 */
package com.velrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The back button, the text-selection menu and opening sites. */
@RunWith(RobolectricTestRunner.class)
public class MenuBackTest {
    private MainActivity activity;
    /**
     * Robolectric's shadow of the activity's WebView records the JavaScript evaluated on it and
     * the interfaces added to it, which is how these tests see both.
     */
    private ShadowWebView webView;
    private NativeMenuBridge menu;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf(activity.webView);
        // This looks the bridge up under the JavaScript name the page uses. The cast expects a
        // NativeMenuBridge there, so any other object fails every test with ClassCastException.
        menu = (NativeMenuBridge) webView.getJavascriptInterface("VelroTorNativeMenu");
    }

    @Test
    public void backAsksThePageAndExitsOnItsAnswer() {
        // A back press must not act on its own: it must evaluate this expression in the page,
        // which yields 'handled' when the page defines no window.velroTorBack.
        activity.onBackPressed();
        assertEquals("window.velroTorBack ? window.velroTorBack() : 'handled'", webView.getLastEvaluatedJavascript());
        // The callback is kept so the test can answer later; until it is called, the press is
        // still waiting on the page.
        ValueCallback<String> asked = webView.getLastEvaluatedJavascriptCallback();
        activity.onBackPressed();
        // A second press before the answer must not ask again, so the last recorded callback has
        // to be the same object.
        assertSame(asked, webView.getLastEvaluatedJavascriptCallback());
        // evaluateJavascript results arrive JSON-encoded, so the answer handled comes with its
        // double quotes.
        asked.onReceiveValue("\"handled\"");
        assertFalse(activity.isFinishing());

        // Once the page has answered, a new press asks afresh, and only the answer exit finishes
        // the activity.
        activity.onBackPressed();
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("\"exit\"");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionMenuStaysEmpty() {
        // This callback adds a Copy item, yet the activity is expected to keep the mode as
        // activity.actionMode with nothing in its menu.
        ActionMode mode = activity.getWindow().getDecorView().startActionMode(new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu items) {
                items.add("Copy");
                return true;
            }
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu items) { return false; }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            @Override public void onDestroyActionMode(ActionMode mode) { }
        });
        assertSame(mode, activity.actionMode);
        assertEquals(0, mode.getMenu().size());
        // An item added later must be cleared again when the page calls hideMenu through the
        // bridge.
        mode.getMenu().add("Share");
        menu.hideMenu();
        assertEquals(0, mode.getMenu().size());
    }

    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void opensOnlyKnownSitesAndHttpsUpdates() {
        assertTrue(menu.openWebsite("ctext"));
        assertEquals(Intent.ACTION_VIEW + " https://ctext.org/zh", opened());
        assertTrue(menu.openWebsite("https://standardebooks.org/ebooks/x"));
        assertEquals(Intent.ACTION_VIEW + " https://standardebooks.org/ebooks/x", opened());
        // Each URL is refused for one reason: a host not accepted, plain http, user info before
        // the host, or a port other than the default. The URL is the assertion message, so a
        // failure names it.
        for (String refused : new String[]{"https://example.com/", "http://ctext.org/", "https://user@ctext.org/",
                "https://ctext.org:8443/"}) {
            assertFalse(refused, menu.openWebsite(refused));
        }
        assertNull(opened());

        // Update links face fewer checks: any https host and port is opened.
        assertTrue(menu.openUpdateUrl("https://updates.example.com:8443/app.apk"));
        assertEquals(Intent.ACTION_VIEW + " https://updates.example.com:8443/app.apk", opened());
        // They still need https and a host, so plain http and an empty host are both refused, and
        // neither starts anything.
        assertFalse(menu.openUpdateUrl("http://updates.example.com/app.apk"));
        assertFalse(menu.openUpdateUrl("https:///app.apk"));
        assertNull(opened());
    }
}
