package app.raltatra;

import app.raltatra.app.App;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.PluginProxyConfig;
import app.raltatra.backend.Backend;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): does the host's part under Robolectric, the Android host here. It starts
 * the backend stand-in with the example files in stubs/host, hands the plug-in its settings, and
 * Robolectric builds App from the manifest. Not a test: Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static Backend backend;

    @BeforeClass
    public static void host() throws Exception {
        backend = new Backend(0, Map.of("/a/gj", new File("stubs/host/gj.json"), "/a/pc", new File("stubs/host/pc.json")));
        System.setProperty("raltatra.host.config", "stubs/host/host.json");
        System.setProperty("raltatra.host.url", backend.url());
    }

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("Started App " + App.instance + " (first run: " + app.firstTimeRun + ")");
        System.out.println("Host backend: " + AppLib.getHostNow() + ", start URL: " + AppLib.getWebUrl() + ", proxy mode: " + AppLib.isProxy());
        for (int i = 0; i < 100 && PluginProxyConfig.getInstance().getIPs() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("Proxy config from /a/pc: type " + PluginProxyConfig.getInstance().getType() + ", IPs " + PluginProxyConfig.getInstance().getIPs());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HostLib")) {
            System.out.println("Host got: " + item.msg);
        }
        System.out.println("The screens are not built yet: this start runs App alone.");
        backend.stop();
    }
}
