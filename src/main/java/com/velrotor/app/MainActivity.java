/*
 * Hosts the app's WebView and sets the system bars edge to edge before the superclass builds the
 * view. Each launch or new intent goes to the lazily built import bridge, and the native bridges
 * are exposed to page scripts once the WebView exists. Whenever an ActionMode starts, its menu is
 * emptied. onDestroy closes the import bridge and shuts down text-to-speech, which is why both are
 * kept in fields.
 */
package com.velrotor.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Objects;

import contracts.ResultContract;
import edgetoedge.EdgeToEdge;
import edgetoedge.EdgeToEdgeApi26;
import edgetoedge.EdgeToEdgeApi28;
import edgetoedge.EdgeToEdgeApi29;
import edgetoedge.EdgeToEdgeApi30;
import edgetoedge.EdgeToEdgeBase;
import edgetoedge.EdgeToEdgeImpl;
import edgetoedge.SystemBarStyle;
import edgetoedge.SystemBarsPadding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import launchers.ResultLauncher;

public final class MainActivity extends TauriActivity {
    public static final int STABILITY = 0;

    /**
     * Value holder for one export: its id, the content bytes and its file bridge. toString prints
     * every byte, so large payloads give very long strings.
     */
    public static final class ExportRequest {
        public final String id;
        public final byte[] bytes;
        public final NativeFileBridge bridge;

        public ExportRequest(String id, byte[] bytes, NativeFileBridge bridge) {
            this.id = id;
            this.bytes = bytes;
            this.bridge = bridge;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ExportRequest)) {
                return false;
            }
            ExportRequest request = (ExportRequest) other;
            if (!Objects.equals(this.id, request.id)) {
                return false;
            }
            if (!Objects.equals(this.bytes, request.bytes)) {
                return false;
            }
            if (!Objects.equals(this.bridge, request.bridge)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int hashCode = this.id.hashCode() * 31;
            int hashCode2 = (Arrays.hashCode(this.bytes) + hashCode) * 31;
            return this.bridge.hashCode() + hashCode2;
        }

        @Override
        public final String toString() {
            return "ExportRequest(id=" + this.id + ", bytes=" + Arrays.toString(this.bytes) + ", bridge=" + this.bridge + ")";
        }
    }

    /**
     * Built lazily because the bridge's constructor reads the cache directory, which needs the
     * activity's context, and that is not available while this constructor runs; onCreate forces
     * it first.
     */
    public final Lazy<NativeImportBridge> nativeImports;
    public NativeTts tts;
    public final ResultLauncher launcher;
    public WebView webView;
    public boolean backHandled;
    public ActionMode actionMode;
    public ExportRequest exportRequest;

    public MainActivity() {
        final class NativeImportsInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                return new NativeImportBridge(MainActivity.this);
            }

            public NativeImportsInitializer() {
                super(0);
            }
        }
        NativeImportsInitializer initializer = new NativeImportsInitializer();
        this.nativeImports = LazyKt.lazy(initializer);
        // Registered in the constructor because result callbacks must be registered before the
        // activity is started.
        this.launcher = registerForActivityResult(
                new ResultContract(2),
                new ActivityResultHandler(2, this));
    }

    @Override
    public final void onActionModeFinished(ActionMode actionMode) {
        // Forgets the mode only if it is the tracked one, so a late finish of an older mode does
        // not drop a newer one.
        if (this.actionMode == actionMode) {
            this.actionMode = null;
        }
        super.onActionModeFinished(actionMode);
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
        this.actionMode = actionMode;
        // Clearing both before and after the superclass call leaves the menu empty whatever items
        // are present at either point.
        clearActionMenu();
        super.onActionModeStarted(actionMode);
        clearActionMenu();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Bar styling runs before super.onCreate so the window is already edge to edge when
        // content is created; the status bar scrims are 0, a fully transparent color.
        Function1<Resources, Boolean> detectDarkMode = EdgeToEdge.DETECT_DARK_MODE;
        SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, detectDarkMode);
        int lightScrim = EdgeToEdge.DEFAULT_LIGHT_SCRIM;
        int darkScrim = EdgeToEdge.DEFAULT_DARK_SCRIM;
        SystemBarStyle navigationBarStyle = new SystemBarStyle(lightScrim, darkScrim, detectDarkMode);
        View view = getWindow().getDecorView();
        boolean statusBarDark = detectDarkMode.invoke(view.getResources());
        boolean navigationBarDark = detectDarkMode.invoke(view.getResources());
        int sdk = Build.VERSION.SDK_INT;
        // Picks the newest implementation the device supports: SDK 29 gets EdgeToEdgeApi29, SDK 27
        // gets EdgeToEdgeApi26, and anything below 26 gets EdgeToEdgeBase.
        EdgeToEdgeImpl impl = sdk >= 30 ? new EdgeToEdgeApi30() : sdk >= 29 ? new EdgeToEdgeApi29() : sdk >= 28 ? new EdgeToEdgeApi28() : sdk >= 26 ? new EdgeToEdgeApi26() : new EdgeToEdgeBase();
        impl.setUp(statusBarStyle, navigationBarStyle, getWindow(), view, statusBarDark, navigationBarDark);
        impl.adjustLayoutInDisplayCutoutMode(getWindow());
        super.onCreate(savedInstanceState);
        this.nativeImports.getValue().accept(getIntent());
        // Replacing the intent with a plain MAIN one means later getIntent calls in this instance
        // carry no VIEW or SEND action, so accept would ignore them rather than import the same
        // books twice.
        setIntent(new Intent("android.intent.action.MAIN"));
        getOnBackPressedDispatcher().addCallback(this, new PageBackCallback(this));
        View content = findViewById(android.R.id.content);
        content.setOnApplyWindowInsetsListener(new SystemBarsPadding());
        content.requestApplyInsets();
    }

    @Override
    public final void onDestroy() {
        // The lazy value always exists here because onCreate forced it; closing stops pending
        // copies and deletes received files.
        this.nativeImports.getValue().close();
        NativeTts nativeTts = this.tts;
        if (nativeTts != null) {
            nativeTts.shutdown();
        }
        this.tts = null;
        this.webView = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.nativeImports.getValue().accept(intent);
        setIntent(new Intent("android.intent.action.MAIN"));
    }

    @Override
    public final void onWebViewCreate(RustWebView webView) {
        // The import bridge is the same instance that receives intents, so books accepted there
        // reach the page through take; the TTS object is kept so onDestroy can shut it down.
        this.webView = webView;
        webView.addJavascriptInterface(this.nativeImports.getValue(), "VelroTorNativeImports");
        webView.addJavascriptInterface(new NativeFileBridge(this, webView), "VelroTorNativeFiles");
        webView.addJavascriptInterface(new NativeHttpBridge(webView), "VelroTorNativeHttp");
        NativeTts nativeTts = new NativeTts(webView);
        webView.addJavascriptInterface(nativeTts, "VelroTorNativeTts");
        this.tts = nativeTts;
        webView.addJavascriptInterface(new NativeMenuBridge(this), "VelroTorNativeMenu");
    }

    public final void clearActionMenu() {
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) {
            try {
                // A failure while clearing is swallowed, so the action mode callbacks still
                // continue to the superclass.
                actionMode.getMenu().clear();
            } catch (Throwable ignored) {
            }
        }
    }
}
