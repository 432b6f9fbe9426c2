/*
 * Runs one of three jobs chosen by mode. In mode 1 it cleans a file name, decodes a Base64 payload
 * and saves it under Download/阅读树 through MediaStore. On SDK versions below 29 it instead posts a
 * mode-0 copy of itself to the UI thread, and that copy opens a create-document picker and parks
 * the bytes in MainActivity.exportRequest. Any other mode passes three strings to a page function
 * in the NativeHttpBridge WebView and counts down a latch when the script returns. Results go back
 * through NativeFileBridge.postResult, keyed by the string each mode passes first.
 */
package com.velrotor.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import launchers.ResultLauncher;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class BridgeTask implements Runnable {
    public final Object owner;
    public final Object content;
    public final String data;
    public final String value;

    public final String fileName;

    public final int mode;

    /**
     * Mode-1 constructor. The parameter names do not match the fields: the first argument becomes
     * fileName (the raw name), the second becomes data (the Base64 text), the fourth becomes value
     * (the result key) and the fifth becomes content (the MIME type).
     */
    public BridgeTask(String value, String fileName, NativeFileBridge owner, String data, String content) {
        this.mode = 1;
        this.fileName = value;
        this.data = fileName;
        this.owner = owner;
        this.value = data;
        this.content = content;
    }

    /**
     * General constructor, which maps its arguments to fields in order. Mode 1 uses it to build
     * the mode-0 task as (bridge, key, name, mime, bytes, 0), so in mode 0 fileName holds the key,
     * data the title and value the MIME type.
     */
    public BridgeTask(Object owner, String value, String data,String fileName, Object content, int mode){
        this.mode = mode;
        this.owner = owner;
        this.fileName = value;
        this.data = data;
        this.value = fileName;
        this.content = content;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                // 导出文件
                NativeFileBridge host = (NativeFileBridge) owner;
                String fileName = this.fileName;
                String mimeType = value;
                String title = data;
                byte[] bytes = (byte[]) content;

                Intrinsics.checkNotNull(bytes);
                // Only one picker-based export can be pending at a time, and a second request is
                // rejected until the first clears exportRequest.
                if (host.activity.exportRequest != null) {
                    NativeFileBridge.postResult(host, fileName, null, "请先完成当前导出", 2);
                    return;
                }

                // The request is stored before the picker launches so the activity-result handling
                // can find the bytes; it is cleared again if launching throws, otherwise every
                // later export would be rejected.
                host.activity.exportRequest = new MainActivity.ExportRequest(fileName, bytes, host);
                try {
                    ResultLauncher launcher = host.activity.launcher;
                    Intent createDocumentIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    createDocumentIntent.addCategory("android.intent.category.OPENABLE");
                    createDocumentIntent.setType(mimeType);
                    createDocumentIntent.putExtra("android.intent.extra.TITLE", title);
                    launcher.launch(createDocumentIntent);
                } catch (Exception openException) {
                    host.activity.exportRequest = null;
                    NativeFileBridge.postResult(host, fileName, null, "无法打开保存窗口", 2);
                }
                return;
            }
            case 1: {
                // 清理文件名，防止路径穿越，限制文件名长度
                NativeFileBridge bridge = (NativeFileBridge) owner;

                String sanitizedName = fileName;
                String mime = (String) content;
                MainActivity main = bridge.activity;
                try {
                    // Replaces backslash, slash, colon, *, ?, quote, <, >, | and control
                    // characters with "_", so "a/b:c.txt" becomes "a_b_c.txt" and cannot add path
                    // segments.
                    String cleanName = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]").matcher(sanitizedName).replaceAll("_");
                    cleanName = StringsKt.take(cleanName, 180);
                    // A name that is empty or only whitespace after cleaning falls back to a fixed
                    // default name.
                    String safeFileName = StringsKt.isBlank(cleanName) ? "阅读树导出.txt" : cleanName;
                    String finalName = safeFileName;
                    // Flag 0 is Base64.DEFAULT; malformed input throws here and is reported by the
                    // outer catch as an export failure.
                    byte[] decoded = Base64.decode(data, 0);
                    // MediaStore.Downloads exists only from API 29, so older devices go through
                    // the document picker on the UI thread.
                    if (Build.VERSION.SDK_INT < 29) {
                        main.runOnUiThread(new BridgeTask(bridge, value, finalName, mime, decoded, 0));
                        return;
                    }
                    ContentResolver resolver = main.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("_display_name", finalName);
                    values.put("mime_type", mime);
                    values.put("relative_path", "Download/阅读树");
                    // is_pending=1 keeps the entry hidden from other apps while it is being
                    // written; it is reset to 0 only after the bytes are fully written.
                    values.put("is_pending", 1);
                    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) {
                        throw new IllegalStateException("无法创建导出文件");
                    }
                    // Any failure after the row exists deletes it before rethrowing, so no empty
                    // or partial pending entry is left behind.
                    try {
                        OutputStream output = resolver.openOutputStream(uri);
                        if (output == null) {
                            throw new IllegalStateException("无法写入导出文件");
                        }
                        try {
                            output.write(decoded);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(output, th);
                            throw th;
                        }
                        output.close();
                        values.clear();
                        values.put("is_pending", 0);
                        resolver.update(uri, values, null, null);
                        String finalDisplayName = finalName;
                        // Reads back the display name the provider actually stored, and the
                        // success message reports that name rather than the requested one.
                        Cursor cursor = resolver.query(uri, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    finalDisplayName = cursor.getString(0);
                                    Intrinsics.checkNotNullExpressionValue(finalDisplayName, "getString(...)");
                                }
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(cursor, th2);
                                throw th2;
                            }
                            cursor.close();
                        }
                        String message = "已保存到 Download/阅读树/" + finalDisplayName;

                        String message2 = message;
                        NativeFileBridge.postResult(bridge, value, message2, null, 4);
                    } catch (Exception e) {
                        resolver.delete(uri, null, null);
                        throw e;
                    }
                } catch (Exception ex) {
                    String str = "请检查存储空间";
                    String message2 = ex.getMessage();
                    // When the exception carries no message, a hint to check storage space is
                    // shown instead.
                    String message3 = message2 != null ? message2 : str;
                    NativeFileBridge.postResult(bridge, value, null, "导出失败：" + message3, 2);
                }
                return;
            }
            default: {
                // 向前端交付文本事件
                NativeHttpBridge target = (NativeHttpBridge) owner;
                CountDownLatch delivered = (CountDownLatch) content;

                // Throws if value is null, before any script is built.
                Intrinsics.checkNotNullParameter(value, "$payload");
                // JSONObject.quote turns each value into an escaped JavaScript string literal. The
                // optional call ?.( makes the script do nothing when the page has not defined the
                // handler.
                String script = "window.velroTorHttpEvent?.(" + JSONObject.quote(fileName) + "," + JSONObject.quote(data) + "," + JSONObject.quote(value) + ")";
                // The mode-1 callback counts down the latch once the script finishes, which
                // releases whichever thread is waiting on it.
                target.webView.evaluateJavascript(script, new ScriptResultCallback(1, delivered));
            }
        }
    }
}
