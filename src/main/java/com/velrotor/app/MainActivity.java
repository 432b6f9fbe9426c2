package com.velrotor.app;

import J.D_2;
import J.Q_2;

import a.E;
import a.o_2;
import a.p_2;
import a.q_2;
import a.r_2;
import a.s_2;
import a.t_2;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Objects;
import java.util.WeakHashMap;

import contracts.ResultContract;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import launchers.ResultLauncher;

public final class MainActivity extends TauriActivity {
    public static final int STABILITY = 0;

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

    public final Lazy<NativeImportBridge> nativeImports;
    public NativeTts tts;
    public final ResultLauncher launcher;
    public WebView webView;
    public boolean backHandled;
    public ActionMode actionMode;
    public ExportRequest exportRequest;

    public MainActivity() {
        final class _nativeImports$2 extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                return new NativeImportBridge(MainActivity.this);
            }

            public _nativeImports$2() {
                super(0);
            }
        }
        _nativeImports$2 initializer = new _nativeImports$2();
        this.nativeImports = LazyKt.lazy(initializer);
        this.launcher = registerForActivityResult(
                new ResultContract(2),
                new ActivityResultHandler(2, this));
    }

    @Override
    public final void onActionModeFinished(ActionMode actionMode) {
        if (this.actionMode == actionMode) {
            this.actionMode = null;
        }
        super.onActionModeFinished(actionMode);
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
        this.actionMode = actionMode;
        clearActionMenu();
        super.onActionModeStarted(actionMode);
        clearActionMenu();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int defaultLightScrim = o_2.a;
        Function1 detectDarkMode = E.j;
        a.F_2 statusBarStyle = new a.F_2(0, 0, detectDarkMode);
        int lightScrim = o_2.a;
        int darkScrim = o_2.b;
        a.F_2 navigationBarStyle = new a.F_2(lightScrim, darkScrim, detectDarkMode);
        View view = getWindow().getDecorView();
        Resources resources = view.getResources();
        boolean statusBarDark = ((Boolean) detectDarkMode.invoke(resources)).booleanValue();
        Resources resources2 = view.getResources();
        boolean navigationBarDark = ((Boolean) detectDarkMode.invoke(resources2)).booleanValue();
        int sdk = Build.VERSION.SDK_INT;
        O1.a_2 impl = sdk >= 30 ? new t_2() : sdk >= 29 ? new s_2() : sdk >= 28 ? new r_2() : sdk >= 26 ? new q_2() : new p_2();
        Window window2 = getWindow();
        impl.z(statusBarStyle, navigationBarStyle, window2, view, statusBarDark, navigationBarDark);
        Window window3 = getWindow();
        impl.a(window3);
        super.onCreate(savedInstanceState);
        this.nativeImports.getValue().accept$app_universalRelease(getIntent());
        setIntent(new Intent("android.intent.action.MAIN"));
        getOnBackPressedDispatcher().addCallback(this, new PageBackCallback(this));
        View view2 = findViewById(android.R.id.content);
        J.h insetsListener = new J.h(4);
        WeakHashMap weakHashMap = Q_2.a;
        J.F_2.u(view2, insetsListener);
        D_2.c(view2);
    }

    @Override
    public final void onDestroy() {
        this.nativeImports.getValue().close$app_universalRelease();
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
        this.nativeImports.getValue().accept$app_universalRelease(intent);
        setIntent(new Intent("android.intent.action.MAIN"));
    }

    @Override
    public final void onWebViewCreate(RustWebView webView) {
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
                actionMode.getMenu().clear();
            } catch (Throwable ignored) {
            }
        }
    }
}
