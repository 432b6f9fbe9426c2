/*
 * Builds MainActivity through its full start-up and prints the loaded HTML, which of the known
 * JavaScript interfaces were added, and everything the core recorded. When a book path is given,
 * it then polls the import bridge until the book shows up.
 */
package com.velrotor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric, its host here, and prints what came up. With -Dbook=PATH the
 * app is started with a VIEW intent for that file, as a file manager would open it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Names looked up on the web view; one that was not added is skipped rather than failing the
     * run.
     */
    static final String[] INTERFACES = {"VelroTorNativeImports", "VelroTorNativeFiles", "VelroTorNativeHttp",
            "VelroTorNativeTts", "VelroTorNativeMenu", "ipc"};

    @Test
    public void start() throws Exception {
        // With no property set, the default picks a plain launch instead of a VIEW intent.
        String book = System.getProperty("book", "");
        Intent intent = book.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(book).getAbsoluteFile()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        System.out.println("page loaded: " + webView.getLastLoadData().data);
        for (String name : INTERFACES) {
            if (webView.getJavascriptInterface(name) != null) {
                System.out.println("interface on the page: " + name);
            }
        }
        System.out.println("the core received: " + Rust.received);
        if (!book.isEmpty()) {
            NativeImportBridge imports = (NativeImportBridge) webView.getJavascriptInterface("VelroTorNativeImports");
            String taken = imports.take();
            // take() keeps giving "[]" until the import has run, so it is polled up to 200 times
            // 50 ms apart, about 10 seconds, before printing whatever came.
            for (int i = 0; i < 200 && taken.equals("[]"); i++) {
                Thread.sleep(50);
                taken = imports.take();
            }
            System.out.println("VelroTorNativeImports.take(): " + taken);
        }
    }
}
