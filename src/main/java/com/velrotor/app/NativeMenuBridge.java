/*
 * Exposes to page JavaScript one call that clears the activity's action menu and two calls that
 * open a link in another app through an ACTION_VIEW intent. Each JavaScript-facing method checks
 * its argument on the calling thread, returns whether it accepted it, and hands the real work to
 * the activity's UI thread, where the static run helpers do it. A true result only means the
 * request was accepted and queued. If no app can handle the intent, the user gets a long toast
 * instead.
 */
package com.velrotor.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * JavaScript interface that hides the native menu and opens websites or update addresses in an external app.
 *
 * - Websites are opened only for known site keys or https links to a fixed set of hosts.
 * - Update addresses must be https links with a host and without user info.
 */
public final class NativeMenuBridge
{
    /**
     * Activity used to run work on its UI thread, start the view intents and show the toasts.
     */
    private final MainActivity activity;

    public NativeMenuBridge(MainActivity activity)
    {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    @JavascriptInterface
    public final void hideMenu()
    {
        // Posts a NativeBridgeTask, built with code 0 and this bridge, to the UI thread rather
        // than touching the menu from the JavaScript call's thread.
        activity.runOnUiThread(new NativeBridgeTask(0, this));
    }

    /**
     * Static helper that clears the activity's action menu; it does not switch threads itself, so
     * it expects to run on the UI thread.
     */
    static void runHideMenu(NativeMenuBridge bridge)
    {
        Intrinsics.checkNotNullParameter(bridge, "this$0");
        bridge.activity.clearActionMenu();
    }

    @JavascriptInterface
    public final boolean openWebsite(String site)
    {
        Intrinsics.checkNotNullParameter(site, "site");
        switch (site)
        {
            case "ctext":
                site = "https://ctext.org/zh";
                break;
            case "wikisource":
                site = "https://zh.wikisource.org/";
                break;
            case "haodoo-org":
                site = "https://haodoo.org/";
                break;
            case "haodoo-net":
                site = "https://haodoo.net/";
                break;
            case "gutenberg-canada":
                site = "https://www.gutenberg.ca/";
                break;
            case "gutenberg-australia":
                site = "https://gutenberg.net.au/";
                break;
            case "github":
                site = "https://github.com/";
                break;
            case "faded-page":
                site = "https://www.fadedpage.com/";
                break;
            case "shuge":
                site = "https://shuge.org/";
                break;
            case "standard-ebooks":
                site = "https://standardebooks.org/ebooks";
                break;
            case "internet-archive":
                site = "https://archive.org/details/texts";
                break;
            case "national-library":
                site = "https://www.nlc.cn/";
                break;
            default:
                // Any other value must be an https link to one of the known hosts, without user info or port
                Uri uri = Uri.parse(site);
                if (!Intrinsics.areEqual(uri.getScheme(), "https") || !SetsKt.setOf(new String[]{"haodoo.net", "haodoo.org", "zh.wikisource.org", "ctext.org", "github.com", "standardebooks.org", "shuge.org", "gutenberg.net.au", "www.fadedpage.com", "www.gutenberg.ca", "archive.org", "www.nlc.cn"}).contains(uri.getHost()) || uri.getUserInfo() != null || uri.getPort() != -1)
                {
                    return false;
                }
                break;
        }
        // Copied into a final local so the lambda can capture it, since site was reassigned above.
        final String url = site;
        activity.runOnUiThread(() -> runOpenWebsite(this, url));
        return true;
    }

    private static void runOpenWebsite(NativeMenuBridge bridge, String url)
    {
        Intrinsics.checkNotNullParameter(bridge, "this$0");
        Intrinsics.checkNotNullParameter(url, "$url");
        try
        {
            // Any exception from startActivity, such as when no app can handle the link, goes to
            // the toast below and is not passed on.
            bridge.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch (Exception unused)
        {
            // Long toast (duration 1) telling the user that no app was found to open the web page.
            Toast.makeText(bridge.activity, "未找到可打开网页的应用", 1).show();
        }
    }

    @JavascriptInterface
    public final boolean openUpdateUrl(String address)
    {
        Intrinsics.checkNotNullParameter(address, "address");
        Uri parse = Uri.parse(address);
        // Unlike openWebsite, any host is allowed here and an explicit port is not rejected; the
        // host only has to be present and non-blank, and user info must be absent.
        if (Intrinsics.areEqual(parse.getScheme(), "https"))
        {
            String host = parse.getHost();
            if (host != null && !StringsKt.isBlank(host) && parse.getUserInfo() == null)
            {
                // The Uri parsed above is passed on as is, so the address is not parsed a second
                // time.
                activity.runOnUiThread(() -> runOpenUpdateUrl(this, parse));
                return true;
            }
        }
        return false;
    }

    private static void runOpenUpdateUrl(NativeMenuBridge bridge, Uri uri)
    {
        Intrinsics.checkNotNullParameter(bridge, "this$0");
        try
        {
            bridge.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
        catch (Exception unused)
        {
            // Long toast telling the user that no browser was found for the update address.
            Toast.makeText(bridge.activity, "未找到可打开更新地址的浏览器", 1).show();
        }
    }
}
