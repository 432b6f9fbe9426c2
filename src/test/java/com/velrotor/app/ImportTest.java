/*
 * Sends books to MainActivity through the launch intent and new intents, then reads them back
 * through the import bridge the way the page would: take() for the queued entries, readChunk for
 * the bytes by offset, and release when done. Copies of incoming files live in the cache under
 * incoming-books. The tests check that these copies are removed on teardown and that day-old ones
 * are removed at start. Imports finish in the background, so take() here polls until enough
 * entries have come.
 */
package com.velrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Books sent to the app reach the page through VelroTorNativeImports. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The entries that take() gives once the queued imports have run. */
    static JSONArray take(NativeImportBridge imports, int count) throws Exception {
        JSONArray all = new JSONArray();
        // Up to 200 tries 20 ms apart, about 4 seconds; entries from every call are gathered, so
        // if time runs out a short array comes back and the caller's checks fail.
        for (int i = 0; i < 200 && all.length() < count; i++) {
            JSONArray taken = new JSONArray(imports.take());
            for (int j = 0; j < taken.length(); j++) {
                all.put(taken.get(j));
            }
            Thread.sleep(20);
        }
        return all;
    }

    private Uri book(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A file URI pointing at a real file in the temporary folder.
        return Uri.fromFile(file);
    }

    @Test
    public void manifestSendsEpubViewAndSendToMainActivity() {
        for (String action : new String[]{Intent.ACTION_VIEW, Intent.ACTION_SEND}) {
            // Both actions with the EPUB type must resolve to MainActivity in the merged manifest.
            Intent intent = new Intent(action).setDataAndType(Uri.parse("content://files/book.epub"), "application/epub+zip");
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertEquals(action, MainActivity.class.getName(), found.activityInfo.name);
        }
    }

    @Test
    public void booksAtLaunchAndWhileRunningReachThePage() throws Exception {
        Uri first = book("first.txt", "第一章 hello");
        // Byte count of the UTF-8 text, which the entry's size must match.
        byte[] bytes = Files.readAllBytes(new File(first.getPath()).toPath());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, first)).setup();
        NativeImportBridge imports = controller.get().nativeImports.getValue();
        // The launch book comes as the first entry and is marked open, unlike books sent later.
        JSONObject entry = take(imports, 1).getJSONObject(0);
        assertEquals("first.txt", entry.getString("name"));
        assertEquals(bytes.length, entry.getLong("size"));
        assertTrue(entry.getBoolean("open"));
        String id = entry.getString("id");
        // The whole small file fits in the chunk read from offset 0, encoded without line breaks.
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), imports.readChunk(id, 0));
        // An offset equal to the file's length gives an empty string, which marks the end.
        assertEquals("", imports.readChunk(id, bytes.length));
        imports.release(id);
        // After release, the same id reads as empty.
        assertEquals("", imports.readChunk(id, 0));

        Intent sent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(book("a.epub", "a"), book("b.md", "bb"))));
        // Delivered to the running activity as a new intent; both books arrive with open set to
        // false.
        controller.newIntent(sent);
        JSONArray entries = take(imports, 2);
        assertEquals(2, entries.length());
        for (int i = 0; i < 2; i++) {
            assertFalse(entries.getJSONObject(i).getBoolean("open"));
            assertTrue(entries.getJSONObject(i).getLong("size") > 0);
        }

        File copies = new File(controller.get().getCacheDir(), "incoming-books");
        // Two copies sit in the cache while the activity lives.
        assertEquals(2, copies.listFiles().length);
        controller.pause().stop().destroy();
        // Teardown empties the copy folder.
        assertEquals(0, copies.listFiles().length);
    }

    @Test
    public void unsupportedRemoteAndPrivateFilesGiveErrors() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File inside = new File(activity.getFilesDir(), "secret.epub");
        Files.write(inside.toPath(), new byte[]{1});
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(book("notes.xyz", "x"), Uri.parse("https://site/book.epub"), Uri.fromFile(inside))));
        activity.onNewIntent(intent);
        JSONArray entries = take(activity.nativeImports.getValue(), 3);
        // Entries come in the order of the stream list, each carrying its own error.
        assertEquals("不支持的书籍格式，请选择 EPUB、TXT、PDF 等电子书", entries.getJSONObject(0).getString("error"));
        assertEquals("仅支持本地书籍文件", entries.getJSONObject(1).getString("error"));
        assertEquals("仅支持本地书籍文件", entries.getJSONObject(2).getString("error"));
    }

    @Test
    public void dayOldLeftoversAreDeletedAtStart() throws Exception {
        File copies = new File(RuntimeEnvironment.getApplication().getCacheDir(), "incoming-books");
        copies.mkdirs();
        File old = new File(copies, "old");
        File fresh = new File(copies, "fresh");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // Two days back is past the one-day limit of 86,400,000 ms, so this file goes and the
        // fresh one stays.
        old.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
