/*
 * Calls the file bridge as the page would and compares the script it sends back with one built by
 * call. The save path writes straight to the shared Downloads collection. The dialog path runs
 * through BridgeTask, which starts a create-document screen and finishes only when that screen's
 * result comes in. result() first waits on the bridge's executor and then idles the main looper,
 * so the reply script has reached the web view before it is read.
 */
package com.velrotor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The page's export through VelroTorNativeFiles. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private NativeFileBridge files;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        files = (NativeFileBridge) shadowOf(activity.webView).getJavascriptInterface("VelroTorNativeFiles");
    }

    /** The script that reached the page once the bridge's queued work has run. */
    private String result() throws Exception {
        // get() returns only once this empty task has run; the idle that follows runs anything
        // posted to the main thread.
        files.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    private static String call(String id, String path, String error) {
        // Each argument is JSON-quoted, so the expected text carries the same escaping the bridge
        // must use; the ?. call does nothing when the page has no handler.
        return "window.velroTorFileResult?.(" + JSONObject.quote(id) + "," + JSONObject.quote(path) + ","
                + JSONObject.quote(error) + ")";
    }

    @Test
    public void saveWritesToDownloadsThroughTheMediaStore() throws Exception {
        // Slash, colon and star in the name each become an underscore, so a/b:c*.txt is saved as
        // a_b_c_.txt.
        files.save("e1", "a/b:c*.txt", "text/plain", "5L2g5aW9");
        assertEquals(call("e1", "已保存到 Download/阅读树/a_b_c_.txt", ""), result());

        ContentResolver resolver = activity.getContentResolver();
        // The saved entry is found again by its display name and read back through the resolver to
        // compare its bytes.
        try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_display_name = ?", new String[]{"a_b_c_.txt"}, null)) {
            cursor.moveToFirst();
            Uri saved = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            try (InputStream input = resolver.openInputStream(saved)) {
                assertEquals("你好", new String(input.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        // Text that is not base-64 gives an empty path and an error, and writes no file.
        files.save("e2", "x.txt", "text/plain", "not*base64");
        assertEquals(call("e2", "", "导出失败：bad base-64"), result());
    }

    @Test
    public void saveDialogWritesThePickedDocumentOrReportsCancel() throws Exception {
        byte[] bytes = {1, 2, 3};
        ShadowActivity shadow = shadowOf(activity);
        // With these arguments BridgeTask starts a create-document screen, titled with the file
        // name, and waits for its result.
        new BridgeTask(files, "s1", "book.txt", "text/plain", bytes, 0).run();
        Intent dialog = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, dialog.getAction());
        assertEquals("book.txt", dialog.getStringExtra(Intent.EXTRA_TITLE));

        new BridgeTask(files, "s2", "other.txt", "text/plain", bytes, 0).run();
        // A second export while the first screen is still open is refused at once and starts no
        // other screen.
        assertEquals(call("s2", "", "请先完成当前导出"), result());

        File picked = folder.newFile("picked.txt");
        // Picking a file finishes the first export: its bytes are written there and s1 is told the
        // save worked.
        shadow.receiveResult(dialog, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(call("s1", "已保存到所选位置", ""), result());
        assertArrayEquals(bytes, Files.readAllBytes(picked.toPath()));

        new BridgeTask(files, "s3", "book.txt", "text/plain", bytes, 0).run();
        // A cancelled result with no data reports the cancel for s3.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(call("s3", "", "已取消导出"), result());
    }
}
