/*
 * Receives books that other apps open or share with this one and hands them to page scripts.
 * accept collects an intent's URIs and queues one copy per URI on a single worker thread; each
 * copy is stored in the cache folder under a random id and leaves a JSON entry in the pending
 * list. The page polls take for entries, reads each file in base64 slices with readChunk and frees
 * it with release. This object's monitor guards the pending list and the file map, and the
 * volatile closed flag lets close abort copies still running.
 */
package com.velrotor.app;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class NativeImportBridge {
    private final MainActivity activity;
    private final ExecutorService worker;
    private final ArrayList<JSONObject> pending;
    private final HashMap<String, File> files;
    private final File directory;
    /**
     * Set only by close and never reset; copies check it before every read and again before
     * publishing their result.
     */
    private volatile boolean closed;

    public NativeImportBridge(MainActivity activity) {
        this.activity = activity;
        this.worker = Executors.newSingleThreadExecutor();
        this.pending = new ArrayList<>();
        this.files = new HashMap<>();
        File folder = new File(activity.getCacheDir(), "incoming-books");
        folder.mkdirs();
        this.directory = folder;
        // Drop leftovers older than one day.
        File[] files = folder.listFiles();
        if (files != null) {
            ArrayList<File> old = new ArrayList<>();
            for (File f : files) {
                // The cutoff is 86400000 ms, 24 hours before each check, so a file last modified
                // 25 hours ago is deleted. listFiles returns null if the folder is missing, which
                // skips the sweep.
                if (f.lastModified() < System.currentTimeMillis() - 86400000L) {
                    old.add(f);
                }
            }
            for (File f : old) {
                f.delete();
            }
        }
    }

    public static void importUri(NativeImportBridge bridge, Uri uri, Intent intent, LinkedHashSet<Uri> uris) {
        copyBook(bridge, uri, intent, uris);
    }

    // Copies one incoming book into the cache folder and queues its entry or an error entry.
    private static final void copyBook(NativeImportBridge bridge, Uri uri, Intent intent, LinkedHashSet<Uri> uris) {
        try {
            // The random id names both the cached file and the entry, so the display name never
            // becomes part of a path.
            String id = UUID.randomUUID().toString();
            String name = "\u5916\u90e8\u4e66\u7c4d";
            File file = new File(bridge.directory, id);
            try {
                // Only content and file schemes are accepted, and a file URI pointing into the
                // app's own data directory is rejected the same way, so its private files cannot
                // be imported.
                if (!Objects.equals(uri.getScheme(), "content") && !Objects.equals(uri.getScheme(), "file")) {
                    throw new IllegalArgumentException("\u4ec5\u652f\u6301\u672c\u5730\u4e66\u7c4d\u6587\u4ef6");
                }
                if (Objects.equals(uri.getScheme(), "file") && isAppPrivateFile(bridge, uri)) {
                    throw new IllegalArgumentException("\u4ec5\u652f\u6301\u672c\u5730\u4e66\u7c4d\u6587\u4ef6");
                }
                String lastPathSegment = uri.getLastPathSegment();
                if (lastPathSegment != null) {
                    // Keeps the text after the last slash, or the whole segment if it has none.
                    name = StringsKt.substringAfterLast(lastPathSegment, '/', lastPathSegment);
                }
                if (Objects.equals(uri.getScheme(), "content")) {
                    // For content URIs the provider's display name, when present, replaces the
                    // name taken from the path; the cursor is closed on both the normal and the
                    // failing path.
                    Cursor cursor = bridge.activity.getContentResolver()
                            .query(uri, new String[]{"_display_name"}, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String displayName = cursor.getString(0);
                                if (displayName != null) {
                                    name = displayName;
                                }
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(cursor, e);
                            throw e;
                        }
                        cursor.close();
                    }
                }
                // Backslashes, slashes and control characters become underscores and the name is
                // cut to 200 characters, so a/b\c turns into a_b_c.
                Pattern unsafe = Pattern.compile("[\\\\/\\p{Cntrl}]");
                String cleaned = unsafe.matcher(name).replaceAll("_");
                name = StringsKt.take(cleaned, 200);
                // The provider's type wins and the intent's type is the fallback; in a multi-item
                // share, every URI falls back to that same type.
                String type = bridge.activity.getContentResolver().getType(uri);
                if (type == null) {
                    type = intent.getType();
                }
                String extension;
                if (type != null) {
                    switch (type) {
                        case "application/epub+zip":
                            extension = ".epub";
                            break;
                        case "application/vnd.oasis.opendocument.text":
                            extension = ".odt";
                            break;
                        case "application/x-cbz":
                            extension = ".cbz";
                            break;
                        case "application/pdf":
                            extension = ".pdf";
                            break;
                        case "text/html":
                            extension = ".html";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            extension = ".docx";
                            break;
                        case "text/markdown":
                            extension = ".md";
                            break;
                        case "application/fb2+xml":
                            extension = ".fb2";
                            break;
                        case "application/x-mobipocket-ebook":
                            extension = ".mobi";
                            break;
                        case "text/x-markdown":
                            extension = ".md";
                            break;
                        case "application/xhtml+xml":
                            extension = ".xhtml";
                            break;
                        case "text/plain":
                            extension = ".txt";
                            break;
                        case "application/vnd.amazon.ebook":
                            extension = ".azw";
                            break;
                        case "application/vnd.comicbook+zip":
                            extension = ".cbz";
                            break;
                        case "application/x-fictionbook+xml":
                            extension = ".fb2";
                            break;
                        default:
                            extension = "";
                            break;
                    }
                } else {
                    extension = "";
                }
                // Acceptance rests on the name alone. A missing extension is added from the type,
                // so book typed application/epub+zip becomes book.epub, report.docx typed
                // text/plain keeps its name, and photo.jpg of unknown type is rejected.
                Pattern supported = Pattern.compile("(?i).*\\.(epub|pdf|txt|md|markdown|mobi|azw3?|prc|fb2|zip|cbz|docx|odt|ofd|updb|html|htm|xhtml)$");
                if (!supported.matcher(name).matches() && extension.length() > 0) {
                    name = name.concat(extension);
                }
                if (!supported.matcher(name).matches()) {
                    throw new IllegalArgumentException("\u4e0d\u652f\u6301\u7684\u4e66\u7c4d\u683c\u5f0f\uff0c\u8bf7\u9009\u62e9 EPUB\u3001TXT\u3001PDF \u7b49\u7535\u5b50\u4e66");
                }
                InputStream input = bridge.activity.getContentResolver().openInputStream(uri);
                if (input == null) {
                    throw new IllegalStateException("\u65e0\u6cd5\u8bfb\u53d6\u4e66\u7c4d\uff0c\u8bf7\u91cd\u65b0\u6388\u6743");
                }
                try {
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        // Copies in 64 KiB reads and checks closed before each one, so close stops
                        // a copy at the next read.
                        byte[] buffer = new byte[65536];
                        long total = 0L;
                        while (true) {
                            if (bridge.closed) {
                                throw new IllegalStateException("\u63a5\u6536\u5df2\u53d6\u6d88\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u4e66\u7c4d");
                            }
                            int read = input.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            total += (long) read;
                            // The limit is 268435456 bytes, 256 MiB. The check comes before the
                            // write, so a file of exactly 256 MiB passes, and for a larger one the
                            // chunk that crosses the limit is never written.
                            if (total > 268435456L) {
                                throw new IllegalArgumentException("\u4e66\u7c4d\u8d85\u8fc7 256 MiB");
                            }
                            output.write(buffer, 0, read);
                        }
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(output, e);
                        throw e;
                    }
                    output.close();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(input, e);
                    throw e;
                }
                input.close();
                // Publishing under the monitor means close either finds this file in the map and
                // deletes it, or this block sees closed and deletes the file itself.
                synchronized (bridge) {
                    if (bridge.closed) {
                        file.delete();
                        return;
                    }
                    bridge.files.put(id, file);
                    // open is true only when the intent carried exactly one URI.
                    bridge.pending.add(new JSONObject().put("id", id).put("name", name)
                            .put("size", file.length()).put("open", uris.size() == 1));
                }
            } catch (Exception e) {
                // Any failure deletes the partial file and, unless the bridge is closing, queues
                // an error entry with size 0 and the exception's message or a fallback text. That
                // id is never in the file map, so readChunk for it returns an empty string.
                file.delete();
                synchronized (bridge) {
                    if (!bridge.closed) {
                        JSONObject object = new JSONObject().put("id", id).put("name", name).put("size", 0);
                        String message = e.getMessage();
                        bridge.pending.add(object.put("error", message == null ? "\u65e0\u6cd5\u63a5\u6536\u4e66\u7c4d" : message));
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Anything thrown outside the inner handler, including Errors, propagates unchanged
            // through rethrow.
            throw rethrow(undeclared);
        }
    }

    public final void accept(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only VIEW, SEND and SEND_MULTIPLE intents are handled; a null intent or any other action
        // returns without queueing.
        if (!SetsKt.setOf(new String[]{"android.intent.action.VIEW", "android.intent.action.SEND",
                "android.intent.action.SEND_MULTIPLE"}).contains(intent.getAction())) {
            return;
        }
        // The ordered set drops duplicates across sources, so a SEND whose stream also appears in
        // its ClipData is copied once, in first-seen order.
        LinkedHashSet<Uri> uris = new LinkedHashSet<>();
        if (Objects.equals(intent.getAction(), "android.intent.action.VIEW") && intent.getData() != null) {
            uris.add(intent.getData());
        }
        if (Objects.equals(intent.getAction(), "android.intent.action.SEND")) {
            Uri stream = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (stream != null) {
                uris.add(stream);
            }
        }
        if (Objects.equals(intent.getAction(), "android.intent.action.SEND_MULTIPLE")) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (streams != null) {
                uris.addAll(streams);
            }
        }
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        // One task per URI on the single worker, so copies run one after another; the full set is
        // passed along, and copyBook uses its size for the open flag.
        for (Uri uri : uris) {
            this.worker.execute(new NativeFileTask(this, uri, intent, uris, 2));
        }
    }

    public final void close() {
        // closed is set first so running copies abort or discard their result; shutdownNow then
        // interrupts the worker and drops queued URIs without running them.
        this.closed = true;
        this.worker.shutdownNow();
        synchronized (this) {
            for (File file : this.files.values()) {
                file.delete();
            }
            this.files.clear();
            this.pending.clear();
        }
    }

    @JavascriptInterface
    public final synchronized String take() {
        JSONArray result = new JSONArray();
        for (JSONObject it : this.pending) {
            result.put(it);
        }
        this.pending.clear();
        String json = result.toString();
        return json;
    }

    @JavascriptInterface
    public final synchronized String readChunk(String id, long offset) throws IOException, IllegalAccessException,
            InvocationTargetException {
        File file = this.files.get(id);
        if (file == null) {
            return "";
        }
        // Unknown ids and offsets outside the file give an empty string, which also marks the end
        // when reading in sequence.
        if (offset < 0L || offset >= file.length()) {
            return "";
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        String result;
        try {
            raf.seek(offset);
            // Each call returns at most 262144 bytes, 256 KiB. A 600000-byte file reads at offsets
            // 0, 262144 and 524288 as 262144, 262144 and 75712 bytes, and offset 600000 returns
            // empty. Flag 2 is NO_WRAP, so the base64 has no line breaks.
            int length = (int) Math.min(262144L, file.length() - offset);
            byte[] data = new byte[length];
            raf.readFully(data);
            result = Base64.encodeToString(data, 2);
        } catch (Throwable e) {
            CloseableKt.closeFinally(raf, e);
            throw e;
        }
        raf.close();
        return result;
    }

    @JavascriptInterface
    public final synchronized void release(String id) {
        // Removing under the monitor means a concurrent readChunk finishes before the file is
        // deleted; an unknown id does nothing.
        File deleted = this.files.remove(id);
        if (deleted != null) {
            deleted.delete();
        }
    }

    // Tells whether a file:// URI points into the app's own data directory.
    private static boolean isAppPrivateFile(NativeImportBridge bridge, Uri uri) throws IOException {
        // A file URI without a path counts as private, so it is rejected.
        String path = uri.getPath();
        if (path == null) {
            return true;
        }
        // Canonical paths resolve .. and symbolic links before comparing, and the separator suffix
        // keeps a sibling such as dataDir-other from matching; an IOException here becomes an
        // error entry.
        String target = new File(path).getCanonicalPath();
        String dataDir = new File(bridge.activity.getApplicationInfo().dataDir).getCanonicalPath();
        return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
