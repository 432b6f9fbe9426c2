/*
 * Runs the native HTTP bridge against a real HTTPS server on the loopback address and plays the
 * page's side of its event protocol. Setup makes a self-signed key pair valid for one day, serves
 * it, and makes it trusted by default for HttpsURLConnection, so the bridge's requests reach the
 * server unchanged. events() answers each event script in turn and collects the events until the
 * download ends. The tests then check their order, contents and errors.
 */
package com.velrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The page's HTTPS download through VelroTorNativeHttp, against a local HTTPS server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 100,000 bytes, filled with 'x' in setup, which is large enough to come back as more than one
     * chunk.
     */
    private final byte[] body = new byte[100_000];
    private HttpsServer server;
    private String base;
    private ShadowWebView webView;
    private NativeHttpBridge http;
    /** The page's last answered event. */
    private ValueCallback<String> answered;

    @Before
    public void start() throws Exception {
        File keys = new File(folder.getRoot(), "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret")
                .inheritIO().start();
        // A nonzero exit means no key store was made, so setup fails here rather than later when
        // the store is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream input = new FileInputStream(keys)) {
            store.load(input, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust material, so the server's own certificate is trusted.
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // This is a process-wide default, so connections the bridge opens use this context; it
        // stays set for later tests in the same JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        Arrays.fill(body, (byte) 'x');
        // Port 0 lets the system pick a free port, which is read back below into base.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/book", exchange -> {
            exchange.getResponseHeaders().add("X-Book", "yes");
            // Echoes the request method, so a test can see which method reached the server.
            exchange.getResponseHeaders().add("X-Method", exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/book");
            // A length of -1 sends no body, so the redirect target is only in the Location header.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        base = "https://127.0.0.1:" + server.getAddress().getPort();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf(activity.webView);
        http = (NativeHttpBridge) webView.getJavascriptInterface("VelroTorNativeHttp");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Acts as the page: answers each window.velroTorHttpEvent script, which lets the download go on,
     * until "done" or "error"; before answering the event at index cancelAt it cancels the request.
     * Gives each event as [type, payload].
     */
    private List<List<String>> events(String id, int cancelAt) throws Exception {
        List<List<String>> events = new ArrayList<>();
        // A 20-second deadline; when it passes, the failure message lists the events collected so
        // far.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ValueCallback<String> callback = webView.getLastEvaluatedJavascriptCallback();
            // A new event is told apart by its callback object; the same object as the last one
            // answered means nothing new has been sent yet.
            if (callback == null || callback == answered) {
                Thread.sleep(5);
                continue;
            }
            String script = webView.getLastEvaluatedJavascript();
            // Turns the call into a JSON array: starting at the parenthesis after ?., the leading
            // ( becomes [ and the trailing ) becomes ], so ?.("g","done","") gives
            // ["g","done",""].
            JSONArray args = new JSONArray(script.substring(script.indexOf("?.(") + 2).replaceFirst("^\\(", "[").replaceFirst("\\)$", "]"));
            assertEquals(id, args.getString(0));
            events.add(List.of(args.getString(1), args.getString(2)));
            // A cancelAt of -1 never matches, because the index starts at 0.
            if (events.size() - 1 == cancelAt) {
                http.cancel(id);
            }
            answered = callback;
            // The answer is what lets the bridge send its next event.
            callback.onReceiveValue("null");
            if (args.getString(1).equals("done") || args.getString(1).equals("error")) {
                return events;
            }
        }
        throw new AssertionError("no end of the download: " + events);
    }

    @Test
    public void getGivesHeadersBodyChunksAndDone() throws Exception {
        // The last argument is the size limit, here 1 << 20 = 1,048,576 bytes, well above the
        // 100,000-byte body.
        http.fetch("g", base + "/book", "GET", "{\"Accept\":\"*/*\"}", "", 1 << 20);
        List<List<String>> events = events("g", -1);
        assertEquals("headers", events.get(0).get(0));
        JSONObject headers = new JSONObject(events.get(0).get(1));
        assertEquals(200, headers.getInt("status"));
        // The JDK server normalizes header names to a capital first letter and lowercase for the
        // rest, so X-Book arrives as X-book.
        assertEquals("yes", headers.getJSONObject("headers").getString("X-book"));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (List<String> event : events.subList(1, events.size() - 1)) {
            assertEquals("chunk", event.get(0));
            received.write(Base64.decode(event.get(1), Base64.DEFAULT));
        }
        // More than three events means at least two chunk events between headers and done.
        assertTrue(events.size() > 3);
        assertEquals(new String(body), received.toString());
        assertEquals(List.of("done", ""), events.get(events.size() - 1));
    }

    @Test
    public void propfindIsSentAsItIs() throws Exception {
        http.fetch("p", base + "/book", "PROPFIND", "{\"Depth\":\"1\"}", "<propfind/>", 1 << 20);
        List<List<String>> events = events("p", -1);
        // The method echoed in X-Method shows that PROPFIND was sent unchanged.
        assertEquals("PROPFIND", new JSONObject(events.get(0).get(1)).getJSONObject("headers").getString("X-method"));
        assertEquals(List.of("done", ""), events.get(events.size() - 1));
    }

    @Test
    public void refusedRequestsGiveErrors() throws Exception {
        // A plain http URL is refused before any request is made, giving a single error event.
        http.fetch("h", "http://127.0.0.1/book", "GET", "{}", "", 1 << 20);
        assertEquals(List.of(List.of("error", "安卓系统网络请求失败：只支持 HTTPS 地址")), events("h", -1));
        http.fetch("m", base + "/book", "DELETE", "{}", "", 1 << 20);
        assertEquals(List.of(List.of("error", "安卓系统网络请求失败：不支持的请求方式")), events("m", -1));
        // A limit of 1000 bytes is below the 100,000-byte body; the error is the event after
        // headers, and the limit shows as 0 MB in the message.
        http.fetch("s", base + "/book", "GET", "{}", "", 1000);
        assertEquals(List.of("error", "安卓系统网络请求失败：文件超过 0 MB 限制，请下载后从本地导入"), events("s", -1).get(1));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        http.fetch("c", base + "/book", "GET", "{}", "", 1 << 20);
        // Cancelling while the headers event is being answered ends the download with a cancelled
        // error.
        List<List<String>> events = events("c", 0);
        assertEquals(List.of("error", "已取消"), events.get(events.size() - 1));
    }

    @Test
    public void redirectIsReportedNotFollowed() throws Exception {
        http.fetch("r", base + "/moved", "GET", "{}", "", 1 << 20);
        List<List<String>> events = events("r", -1);
        JSONObject headers = new JSONObject(events.get(0).get(1));
        assertEquals(302, headers.getInt("status"));
        assertEquals("/book", headers.getJSONObject("headers").getString("Location"));
        // The 302 comes back with its Location and the next event is done, so the redirect was not
        // followed.
        assertEquals(List.of("done", ""), events.get(1));
    }
}
