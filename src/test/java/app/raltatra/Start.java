/*
 * Prints what each start-up step produced for a person to read, with no assertions: host settings,
 * proxy config, which activity the launcher opens, the view tree and the HostLib log.
 */
package app.raltatra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.raltatra.app.App;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.PluginProxyConfig;
import app.raltatra.app.view.MainActivity;
import app.raltatra.app.view.WebActivity;
import app.raltatra.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): does the host's part under Robolectric, the Android host here. It starts
 * the backend stand-in with the example files in stubs/host, hands the plug-in its settings, lets
 * Robolectric build App from the manifest, opens the launcher screen, clicks into the browser,
 * prints the screen's visible views and saves a screenshot to target/start.png. Not a test:
 * Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static Backend backend;

    @BeforeClass
    public static void host() throws Exception {
        // Paths are relative to the working directory, so this has to run from the project root
        // where stubs/host exists.
        backend = new Backend(0, Map.of("/a/gj", new File("stubs/host/gj.json"), "/a/pc", new File("stubs/host/pc.json")));
        System.setProperty("raltatra.host.config", "stubs/host/host.json");
        System.setProperty("raltatra.host.url", backend.url());
    }

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("Started App " + App.instance + " (first run: " + app.firstTimeRun + ")");
        System.out.println("Host backend: " + AppLib.getHostNow() + ", start URL: " + AppLib.getWebUrl() + ", proxy mode: " + AppLib.isProxy());
        // The proxy config is fetched in the background; this waits up to 100 × 50 ms = 5 s for
        // its IPs to arrive and then prints whatever is there.
        for (int i = 0; i < 100 && PluginProxyConfig.getInstance().getIPs() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("Proxy config from /a/pc: type " + PluginProxyConfig.getInstance().getType() + ", IPs " + PluginProxyConfig.getInstance().getIPs());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("The launcher's button started " + next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // Twenty rounds of running the main looper idle, with short sleeps in between, let work
        // posted back from background threads reach the UI before the views are printed and drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = web.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Messages the app sent to the host were logged under the HostLib tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HostLib")) {
            System.out.println("Host got: " + item.msg);
        }
        // Stopped here at the end of the single test method, since the class has no @AfterClass.
        backend.stop();
    }

    static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            // Views without an id (NO_ID is -1) get no name.
            id = view.getId() > 1 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException unnamed) {
            // a view with a generated id
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of the tree is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
