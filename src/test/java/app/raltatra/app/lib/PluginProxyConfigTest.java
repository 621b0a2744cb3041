/*
 * Drives the PluginProxyConfig singleton against a MockWebServer whose URL is passed in the
 * raltatra.host.url property. loadByPlugin retries failed or unparseable answers, stores the first
 * good config, and otherwise keeps its defaults. Both tests share the one instance, so the @After
 * resets its type override before the next test reads it.
 */
package app.raltatra.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginProxyConfigTest {
    MockWebServer server = new MockWebServer();
    PluginProxyConfig config = PluginProxyConfig.getInstance();

    @Before
    public void backend() throws Exception {
        server.start();
        // The trailing slash is stripped so the config's own paths append cleanly.
        System.setProperty("raltatra.host.url", server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void stop() throws Exception {
        config.setTypeProxy(-1);
        server.shutdown();
        System.clearProperty("raltatra.host.url");
    }

    @Test
    public void loadsRetriesAndReadsBackTheProxyConfig() {
        // A 500 and a non-JSON body each cost one try, and the third answer is kept, which makes
        // three requests.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"result\":{\"type\":1,\"c\":{\"use80\":0,"
                + "\"timeout\":900,\"checkCount\":4,\"l\":2048,\"ips2\":[\"127.0.0.2\"],\"hosts3\":[\"a.test\"]}}}"));
        // The assertions follow directly, so loading has finished by the time this call returns.
        config.loadByPlugin();
        assertEquals(3, server.getRequestCount());
        assertEquals(1, config.getType());
        assertEquals(false, config.isUse80());
        assertEquals(900, config.getTimeOut());
        assertEquals(4, config.getCheckCount());
        assertEquals(2048, config.getCL());
        assertEquals(List.of("127.0.0.2"), config.getIPs());
        assertEquals(List.of("a.test"), config.getHosts());
        assertTrue(config.getHostRules().contains("127.0.0.2"));

        // A type override of 0 leaves the loaded type 1 in place, while an override of 2 replaces
        // it.
        config.setTypeProxy(0);
        assertEquals(1, config.getType());
        config.setTypeProxy(2);
        assertEquals(2, config.getType());
    }

    @Test
    public void givesUpAfterFiveTriesAndKeepsTheDefaults() {
        // Six responses are queued but only five are taken, which shows the try limit rather than
        // the queue running out.
        for (int i = 0; i < 6; i++) server.enqueue(new MockResponse().setResponseCode(404));
        config.loadByPlugin();
        assertEquals(5, server.getRequestCount());
        assertEquals(PluginProxyConfig.TYPE_AUTO, config.getType());
        assertEquals(3000, config.getTimeOut());
        assertEquals(10, config.getCheckCount());
        assertEquals(1048576, config.getCL());
        assertTrue(config.isUse80());
        assertNull(config.getIPs());
        assertNull(config.getHosts());
        // With no IPs loaded, the host rules are a default JSON whose first rule names google.com.
        assertTrue(config.getHostRules().startsWith("{\"rules\":[{\"h\":\"google.com\""));

        // Saving content without lists gives an empty IP list but leaves hosts null.
        config.saveContent("{\"type\":1}");
        assertEquals(List.of(), config.getIPs());
        assertNull(config.getHosts());
    }
}
