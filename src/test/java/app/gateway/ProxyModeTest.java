package app.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.gateway2.AceGateway;
import app.gateway2.ProxyHostStats;
import app.raltatra.R;
import app.raltatra.app.ProxyConfigProvider;
import app.raltatra.app.lib.PluginProxyConfig;
import app.raltatra.app.view.MainActivity;
import app.raltatra.app.view.WebActivity;
import app.raltatra.backend.Backend;
import app.raltatra.ui.CachePageFragment;
import app.raltatra.ui.WebFragment;
import app.sniff.SniffDispatchers;
import app.web.AceWebClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Proxy mode from the start: App loads /a/pc and starts the local proxy; a page's requests go through the gateways. */
@RunWith(RobolectricTestRunner.class)
public class ProxyModeTest {
    /**
     * Shared by all tests; settings and pc are the files the helpers below rewrite.
     */
    static Backend backend;
    static File settings, pc;
    final MockWebServer server = new MockWebServer();
    String base;

    @BeforeClass
    public static void host() throws Exception {
        File dir = Files.createTempDirectory("host").toFile();
        settings = new File(dir, "host.json");
        pc = new File(dir, "pc.json");
        settings("0");
        // The default rule gives localhost type 1, which the test at the end of the
        // direct-then-proxy case shows means the proxy is used at once.
        proxyConfig("[{\"h\":\"localhost\",\"t\":1}]");
        File gj = new File(dir, "gj.json");
        Files.writeString(gj.toPath(), "{\"status\":1,\"result\":{}}");
        // The backend answers /a/pc and /a/gj from these files, so rewriting pc changes what the
        // next loadByPlugin() call gets.
        backend = new Backend(0, Map.of("/a/pc", pc, "/a/gj", gj));
        System.setProperty("raltatra.host.config", settings.getPath());
        System.setProperty("raltatra.host.url", backend.url());
    }

    @AfterClass
    public static void stop() {
        backend.stop();
        System.clearProperty("raltatra.host.config");
        System.clearProperty("raltatra.host.url");
    }

    static void settings(String blockAd) throws Exception {
        Files.writeString(settings.toPath(), "{\"proxy\":true,\"webUrl\":\"about:blank\",\"adsList\":\"127.0.0.1\","
                + "\"app\":{\"result\":{\"blockAd\":" + blockAd + "}}}");
    }

    static void proxyConfig(String rules) throws Exception {
        proxyConfig(rules, "[]");
    }

    static void proxyConfig(String rules, String ips) throws Exception {
        // ips is spliced in as a raw JSON array; the timeout of 2000 is what the local proxy test
        // reads back from the gateway callback.
        Files.writeString(pc.toPath(), "{\"status\":1,\"result\":{\"type\":1,\"c\":{\"checkCount\":1,\"timeout\":2000,\"ips2\":" + ips + "},\"rules\":" + rules + "}}");
    }

    @Before
    public void started() throws Exception {
        server.start(); // on 127.0.0.1
        base = "http://127.0.0.1:" + server.getPort() + "/";
        AceGateway gateway = AceGateway.getInstance();
        // Gateway start-up and the proxy config load both finish on background threads, so this
        // polls up to 100 × 50 ms = 5 s for both before asserting.
        for (int i = 0; i < 100 && !(gateway.started.get() && PluginProxyConfig.getInstance().getType() == 1); i++) Thread.sleep(50);
        assertTrue(gateway.started.get());
    }

    @After
    public void shutdown() throws Exception {
        server.shutdown();
        // Clears sniff sources and loader state so one test's page does not carry over into the
        // next.
        SniffDispatchers.sources.clear();
        SniffDispatchers.loader.setValue(List.of());
        // Rewrites both files so a test that changed blockAd or the rules does not affect the App
        // built for the next test.
        settings("0");
        proxyConfig("[{\"h\":\"localhost\",\"t\":1}]");
    }

    /** The page's own client in WebActivity, and the WebView it serves. */
    static WebView page() {
        // Clicking the launcher button only records the intent; WebActivity is then built by hand
        // from that intent.
        android.app.Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.btn).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Running the main looper idle lets the fragment transactions finish so the WebFragment
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        CachePageFragment pages = (CachePageFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return ((WebFragment) pages.getChildFragmentManager().getFragments().get(0)).webView.impl;
    }

    static WebResourceResponse load(WebView view, String url) {
        // Skips WebView's own networking by calling the client's shouldInterceptRequest directly;
        // a null result means the WebView would load the URL itself.
        AceWebClient client = (AceWebClient) shadowOf(view).getWebViewClient();
        return client.shouldInterceptRequest(view, new Req(url));
    }

    static String body(WebResourceResponse response) throws Exception {
        // try-with-resources closes the response's stream once the body has been read as UTF-8.
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static long proxied() {
        // Each task the gateway runs on its executor raises this count, so tests compare it before
        // and after a load to tell a proxied fetch from a direct one.
        return ((ThreadPoolExecutor) AceGateway.getInstance().executor).getTaskCount();
    }

    @Test
    public void blockedHostsAndAdsGetEmptyAnswersOthersPassOn() throws Exception {
        // Rule type 2 for localhost, reloaded at once, makes requests to localhost blocked.
        proxyConfig("[{\"h\":\"localhost\",\"t\":2}]");
        PluginProxyConfig.getInstance().loadByPlugin();
        settings("1");
        WebView view = page();
        // The blocked host gets an empty 404 answer from the gateway, not from the server.
        WebResourceResponse blocked = load(view, "http://localhost:" + server.getPort() + "/a.png");
        assertEquals(404, blocked.getStatusCode());
        assertEquals("", body(blocked));
        WebResourceResponse ad = load(view, base + "ad.png");
        assertEquals("text/plain", ad.getMimeType());
        assertEquals("", body(ad));
        settings("0");
        // With ads off, an HTML page gets null (left to the WebView), and the zero request count
        // shows that neither the blocked nor the ad request reached the server.
        assertNull(load(view, base + "page.html"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void imagesScriptsAndVideoAreFetchedOnceThenServedFromTheirCaches() throws Exception {
        WebView view = page();
        long before = proxied();
        for (String name : new String[] {"a.png", "app.js", "v.mp4"}) {
            // max-age=600 lets the second of the two loads below come from the cache, so each name
            // costs one server request: 3 in all.
            server.enqueue(new MockResponse().setBody("body of " + name).addHeader("Content-Type", "x/" + name)
                    .addHeader("Cache-Control", "max-age=600"));
            for (int i = 0; i < 2; i++) {
                WebResourceResponse response = load(view, base + name);
                assertEquals(200, response.getStatusCode());
                assertEquals("OK", response.getReasonPhrase());
                assertEquals("x/" + name, response.getMimeType());
                assertEquals("max-age=600", response.getResponseHeaders().get("Cache-Control"));
                assertEquals("body of " + name, body(response));
            }
        }
        assertEquals(3, server.getRequestCount());
        // An unchanged task count shows that no fetch went through the local proxy.
        assertEquals(before, proxied()); // all went direct
    }

    @Test
    public void aFailedFetchHandsItsConnectionBackAndTwoClientsShareOneCache() throws Exception {
        WebView view = page();
        for (String name : new String[] {"a.png", "app.js", "v.mp4"}) {
            // Each name gets a 404 for the missing path first, then a 200 for the real one.
            server.enqueue(new MockResponse().setResponseCode(404).setBody("none"));
            server.enqueue(new MockResponse().setBody("body of " + name));
            // A 404 is not passed on: the client returns null and the WebView would load the URL
            // itself.
            assertNull(load(view, base + "missing/" + name));
            assertEquals("body of " + name, body(load(view, base + name)));
            // Discards the failed request so the next takeRequest gives the successful one.
            server.takeRequest();
            // MockWebServer numbers requests per connection, so sequence number 1 means the second
            // fetch reused the connection the failed fetch had returned to the pool.
            assertEquals(1, server.takeRequest().getSequenceNumber()); // on the failed fetch's connection
        }
        // The fifth gateway is the video gateway; its primary and fallback clients must hold the
        // same cache object.
        VideoGateway video = (VideoGateway) ((AceWebClient) shadowOf(view).getWebViewClient()).requestFilter.gateways[4];
        assertSame(video.primaryClient.cache(), video.fallbackClient.cache());
    }

    @Test
    public void directFirstThenTheLocalProxyAndASlowHostGetsADirectProbe() throws Exception {
        WebView view = page();
        // Direct fails (the server hangs up): the proxy fetches it, and the host is now too slow.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("via proxy"));
        long before = proxied();
        assertEquals("via proxy", body(load(view, base + "d.png")));
        assertTrue(proxied() > before);
        assertTrue(ProxyHostStats.isTooSlow("127.0.0.1"));
        // Too slow: through the proxy, while a direct probe in the background rates it anew.
        server.enqueue(new MockResponse().setBody("again"));
        server.enqueue(new MockResponse().setBody("again"));
        assertEquals("again", body(load(view, base + "d.png")));
        // The probe is asynchronous, so this polls up to 5 s for the fourth request and for the
        // host to lose its too-slow mark.
        for (int i = 0; i < 100 && (server.getRequestCount() < 4 || ProxyHostStats.isTooSlow("127.0.0.1")); i++) Thread.sleep(50);
        assertEquals(4, server.getRequestCount());
        assertFalse(ProxyHostStats.isTooSlow("127.0.0.1"));
        // A host whose rule says proxy (1) skips the direct try.
        server.enqueue(new MockResponse().setBody("ruled"));
        before = proxied();
        // localhost has the type 1 rule, so the fetch goes straight through the proxy and costs
        // just one more request, 5 in all.
        assertEquals("ruled", body(load(view, "http://localhost:" + server.getPort() + "/r.png")));
        assertTrue(proxied() > before);
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void localProxyServerRelaysPlainAndTunnelledRequestsUntilStopped() throws Exception {
        AceGateway gateway = AceGateway.getInstance();
        // The gateway reads its settings through ProxyConfigProvider, whose timeout of 2000 comes
        // from the pc file.
        assertTrue(gateway.callback instanceof ProxyConfigProvider);
        assertEquals(2000, gateway.callback.getTimeout());
        server.enqueue(new MockResponse().setBody("plain"));
        // DISCONNECT_AT_END closes the connection after the body, so readAllBytes below reaches
        // end of stream instead of waiting for more.
        server.enqueue(new MockResponse().setBody("tunnelled").setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        OkHttpClient viaProxy = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", gateway.serverPort))).build();
        assertEquals("plain", viaProxy.newCall(new Request.Builder().url(base + "p").build()).execute().body().string());

        try (Socket socket = new Socket("127.0.0.1", gateway.serverPort)) {
            // Caps each read at 5 s so the test fails rather than hangs if the tunnel stays open.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            // The CONNECT line and the tunnelled GET go out in one write; the gateway must answer
            // the CONNECT and then relay the rest to the server.
            out.write(("CONNECT 127.0.0.1:" + server.getPort() + " HTTP/1.1\r\n\r\n"
                    + "GET /t HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
            // The proxy's own 200 Connection Established comes first, followed directly by the
            // server's response.
            assertTrue(answer, answer.startsWith("HTTP/1.1 200 Connection Established\r\n\r\nHTTP/1.1 200"));
            assertTrue(answer, answer.endsWith("tunnelled"));
        }
        assertEquals("/p", server.takeRequest().getPath());
        assertEquals("/t", server.takeRequest().getPath());

        // The loop thread is found by its name before stop(), so the test can check afterwards
        // that stop() ends it within 2 s.
        Thread loop = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("AceGateway")).findFirst().get();
        gateway.stop();
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void theLocalProxyReachesAHostItCannotResolveThroughTheProxyIps() throws Exception {
        WebView view = page();
        // The .invalid top-level domain never resolves, so a direct fetch to this host must fail.
        String host = "unreachable.invalid:" + server.getPort();
        // With no IPs the proxy tries the host itself, as the direct fetch did, and fails too.
        assertNull(load(view, "http://" + host + "/none.png"));
        // With no proxy IPs the proxy also fails to reach the host, so nothing reaches the server.
        assertEquals(0, server.getRequestCount());

        proxyConfig("[]", "[\"127.0.0.1\"]");
        PluginProxyConfig.getInstance().loadByPlugin();
        server.enqueue(new MockResponse().setBody("through the ip"));
        long before = proxied();
        assertEquals("through the ip", body(load(view, "http://" + host + "/x.png")));
        assertTrue(proxied() > before);
        assertEquals("/x.png", server.takeRequest().getPath());

        // The same IP fallback must also work for a CONNECT tunnel to the unresolvable host.
        server.enqueue(new MockResponse().setBody("tunnelled").setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        try (Socket socket = new Socket("127.0.0.1", AceGateway.getInstance().serverPort)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(("CONNECT " + host + " HTTP/1.1\r\n\r\nGET /t HTTP/1.1\r\nHost: " + host + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
            assertTrue(answer, answer.startsWith("HTTP/1.1 200 Connection Established\r\n\r\nHTTP/1.1 200"));
            assertTrue(answer, answer.endsWith("tunnelled"));
        }
        assertEquals("/t", server.takeRequest().getPath());
    }

    /** A page's sub-resource request, as WebView hands it to its client. */
    static final class Req implements WebResourceRequest {
        final Uri url;

        Req(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return false; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    }
}
