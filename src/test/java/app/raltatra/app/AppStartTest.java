/*
 * Checks what App does when Robolectric builds it, given a settings file with proxy true and
 * hostVersion 7 and a backend whose /a/pc answers type 2 with a 1500 ms timeout. It covers the
 * static instance and plug-in context, the dialog library's context, the first-run flag, the
 * launch event sent to the host, the host version, and the proxy config fetched in the background.
 * A second onCreate call checks that the first-run flag is worked out again.
 */
package app.raltatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.PluginProxyConfig;
import app.raltatra.backend.Backend;

import com.kongzue.dialogx.interfaces.BaseDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The host's part: settings file and backend are ready before Robolectric builds App. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static Backend backend;

    @BeforeClass
    public static void host() throws Exception {
        File dir = Files.createTempDirectory("host").toFile();
        File settings = new File(dir, "host.json");
        // hostVersion 7 is what AppLib.getHostVersion() must report below.
        Files.writeString(settings.toPath(), "{\"proxy\": true, \"hostVersion\": 7}");
        File pc = new File(dir, "pc.json");
        // Type 2 and timeout 1500 are the values the test waits for and checks below.
        Files.writeString(pc.toPath(), "{\"status\":1,\"result\":{\"type\":2,\"c\":{\"timeout\":1500}}}");
        backend = new Backend(0, Map.of("/a/pc", pc));
        System.setProperty("raltatra.host.config", settings.getPath());
        System.setProperty("raltatra.host.url", backend.url());
    }

    @AfterClass
    public static void stop() {
        backend.stop();
        System.clearProperty("raltatra.host.config");
        System.clearProperty("raltatra.host.url");
    }

    @Test
    public void pluginStartInitsHostMarksFirstRunAndLoadsProxyConfig() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertSame(app, AppLib.getPluginContext());
        assertNotNull(BaseDialog.getContext());
        assertTrue(app.firstTimeRun);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("HostLib");
        // The event is matched as an exact string, trailing space included.
        assertTrue(events.stream().anyMatch(e -> e.msg.equals("event launch_plugin_application ")));
        assertEquals(7, AppLib.getHostVersion());

        // Proxy mode: the proxy config arrives from /a/pc on a background thread.
        for (int i = 0; i < 100 && PluginProxyConfig.getInstance().getType() != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, PluginProxyConfig.getInstance().getType());
        assertEquals(1500, PluginProxyConfig.getInstance().getTimeOut());

        // The next launch of the same version code is no first run.
        app.onCreate();
        assertFalse(app.firstTimeRun);
    }
}
