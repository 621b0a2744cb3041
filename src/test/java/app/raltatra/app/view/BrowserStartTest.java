/*
 * Starts the app as a user would, from a launcher activity's button to WebActivity, and checks
 * what the host settings choose: orientation, the sniff button, the content fragment and the first
 * page's URL. host() serves /a/gj from a local Backend and points both system properties at that
 * backend and at a settings file. NavigationTest reuses these static helpers and this setup. Each
 * test rewrites the settings file before opening, since the browser reads the settings when it
 * starts.
 */
package app.raltatra.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebSettings;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.raltatra.R;
import app.raltatra.app.view.widget.web.AceWebView;
import app.raltatra.backend.Backend;
import app.raltatra.ui.CachePageFragment;
import app.raltatra.ui.HomeFragment;
import app.raltatra.ui.NavigationDrawerFragment;
import app.raltatra.ui.WebFragment;

import com.kongzue.dialogx.dialogs.WaitDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.LoadingDialogHolder;

/** From the start: the launcher's button opens the browser, which shows the host's navigation. */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest {
    /**
     * Static so NavigationTest can restore its URL after swapping in its own server.
     */
    static Backend backend;
    static File settings;

    @BeforeClass
    public static void host() throws Exception {
        File dir = Files.createTempDirectory("host").toFile();
        settings = new File(dir, "host.json");
        File gj = new File(dir, "gj.json");
        Files.writeString(gj.toPath(), "{\"status\":1,\"result\":{}}");
        // Port 0 lets the system choose a free port; /a/gj answers a status-1 result with an empty
        // result object.
        backend = new Backend(0, Map.of("/a/gj", gj));
        System.setProperty("raltatra.host.config", settings.getPath());
        System.setProperty("raltatra.host.url", backend.url());
    }

    @AfterClass
    public static void stop() {
        backend.stop();
        System.clearProperty("raltatra.host.config");
        System.clearProperty("raltatra.host.url");
    }

    static void host(String appResult) throws Exception {
        // Every host shares the start page webUrl; only the app result varies.
        Files.writeString(settings.toPath(), "{\"webUrl\":\"https://example.test/start\",\"app\":{\"result\":" + appResult + "}}");
    }

    static WebActivity open(Class<? extends android.app.Activity> launcher, int button) {
        // setup drives the launcher through create, start and resume, so its button is in place.
        android.app.Activity start = Robolectric.buildActivity(launcher).setup().get();
        start.findViewById(button).performClick();
        // In Robolectric the click only records an intent; the test checks that it names
        // WebActivity and builds the browser from it.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // Runs the work the browser posted while starting, such as adding its fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    static Fragment content(WebActivity web) {
        return web.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void launchOpensTheBrowserWithTheHostsNavigation() throws Exception {
        // Orientation 1 asks for landscape and showSniff 1 shows the sniff button; with no
        // navigation the browser shows the single-page CachePageFragment.
        host("{\"orientation\":1,\"showSniff\":1}");
        WebActivity web = open(MainActivity.class, R.id.btn);
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("action"));
        assertTrue(content(web) instanceof CachePageFragment);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        assertEquals(View.VISIBLE, web.findViewById(R.id.fab_sniff).getVisibility());
        // The shared loading dialog has built its view during the start.
        assertNotNull(((WaitDialog) LoadingDialogHolder.loadingDialog.getValue()).getDialogView());

        // Navigation type 1 gives the drawer, and without showSniff the button is gone. A second
        // launcher, TestActivity, reaches the same browser through btn_start.
        host("{\"navigation\":\"{\\\"type\\\":1,\\\"items\\\":[{\\\"name\\\":\\\"A\\\",\\\"url\\\":\\\"https://a.test/\\\"}]}\"}");
        web = open(TestActivity.class, R.id.btn_start);
        assertTrue(content(web) instanceof NavigationDrawerFragment);
        assertEquals(View.GONE, web.findViewById(R.id.fab_sniff).getVisibility());

        // Type 2 gives the bottom-tab HomeFragment.
        host("{\"navigation\":\"{\\\"type\\\":2,\\\"items\\\":[{\\\"name\\\":\\\"A\\\",\\\"url\\\":\\\"https://a.test/\\\"}]}\"}");
        assertTrue(content(open(MainActivity.class, R.id.btn)) instanceof HomeFragment);
    }

    @Test
    public void onePageLoadsTheConfiguredUrlInItsWebView() throws Exception {
        // An empty result keeps every default.
        host("{}");
        CachePageFragment page = (CachePageFragment) content(open(MainActivity.class, R.id.btn));
        // The single page's first child fragment holds the WebView.
        WebFragment web = (WebFragment) page.getChildFragmentManager().getFragments().get(0);
        AceWebView view = web.webView;
        // The page's URL is read on a thread of its own, then loaded on the main thread.
        for (int i = 0; i < 200 && shadowOf(view.impl).getLastLoadedUrl() == null; i++) {
            // The loop runs up to 200 rounds of 10 ms, about 2 seconds, and runs the main thread's
            // posted work in each round.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://example.test/start", shadowOf(view.impl).getLastLoadedUrl());
        // The first page is loaded without extra headers such as a Referer.
        assertTrue(shadowOf(view.impl).getLastAdditionalHttpHeaders().isEmpty());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.impl.getSettings().getMixedContentMode());
    }
}
