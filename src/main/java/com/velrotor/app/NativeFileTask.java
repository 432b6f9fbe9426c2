/*
 * Runnable with three jobs selected by mode, sharing generic fields whose real types depend on
 * that mode. Mode 0 writes exported bytes to a content URI and reports success or failure through
 * NativeFileBridge.postResult. Mode 1, built by the four-argument constructor, calls the page's
 * window.velroTorFileResult with an id, a path and an error. Any other mode passes a URI, an
 * Intent and a set to NativeImportBridge.importUri.
 */
package com.velrotor.app;

import android.content.Intent;
import android.net.Uri;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashSet;

import org.json.JSONObject;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class NativeFileTask implements Runnable {
    public final int mode;
    public final Object target;
    /**
     * Holds the bytes in mode 0, the error string in mode 1, and a LinkedHashSet in the import
     * mode.
     */
    public final Serializable payload;
    /**
     * Holds the request id string in modes 0 and 1, and an Intent in the import mode.
     */
    public final Object id;
    /**
     * Holds a Uri in mode 0 and in the import mode, and the path string in mode 1.
     */
    public final Comparable uri;

    public NativeFileTask(NativeFileBridge nativeFileBridge, String id, String path, String error) {
        this.mode = 1;
        this.target = nativeFileBridge;
        this.id = id;
        this.uri = path;
        this.payload = error;
    }

    /**
     * The payload must be Serializable or the cast throws; byte arrays, Strings and LinkedHashSet
     * all qualify.
     */
    public NativeFileTask(Object target, Uri uri, Object id, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.uri = uri;
        this.id = id;
        this.payload = (Serializable) payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // write the exported bytes to the chosen document
                NativeFileBridge bridge = (NativeFileBridge) this.target;
                Uri uri = (Uri) this.uri;
                String id = (String) this.id;
                byte[] bytes = (byte[]) this.payload;
                Intrinsics.checkNotNullParameter(bytes, "$bytes");
                try {
                    // openOutputStream can return null, so a null stream is turned into an
                    // exception that reaches the shared failure path below.
                    OutputStream stream = bridge.activity.getContentResolver().openOutputStream(uri);
                    if (stream == null) {
                        throw new IllegalStateException("无法写入文件");
                    }
                    try {
                        stream.write(bytes);
                    }
                    catch (Throwable t) {
                        CloseableKt.closeFinally(stream, t);
                        throw t;
                    }
                    // On success the stream is closed before success is posted, so an exception
                    // from close is reported as an export failure.
                    stream.close();
                    NativeFileBridge.postResult(bridge, id, "已保存到所选位置", null, 4);
                }
                catch (Exception e) {
                    NativeFileBridge.postResult(bridge, id, null, "导出失败：" + e.getMessage(), 2);
                }
                break;
            }
            case 1: {
                NativeFileBridge bridge = (NativeFileBridge) this.target;
                String id = (String) this.id;
                String path = (String) this.uri;
                String error = (String) this.payload;
                Intrinsics.checkNotNullParameter(bridge, "this$0");
                Intrinsics.checkNotNullParameter(id, "$id");
                Intrinsics.checkNotNullParameter(path, "$path");
                Intrinsics.checkNotNullParameter(error, "$error");
                // JSONObject.quote turns each value into an escaped JavaScript string literal, so
                // quotes or newlines cannot break the script. The optional call does nothing if
                // the page has not defined the function.
                bridge.webView.evaluateJavascript("window.velroTorFileResult?.(" + JSONObject.quote(id) + "," + JSONObject.quote(path) + "," + JSONObject.quote(error) + ")", null);
                break;
            }
            default: {
                NativeImportBridge.importUri((NativeImportBridge) this.target, (Uri) this.uri, (Intent) this.id, (LinkedHashSet) this.payload);
            }
        }
    }
}
