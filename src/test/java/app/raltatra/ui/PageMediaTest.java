/*
 * Drives a real WebActivity under Robolectric to check what a page does with media: a custom
 * full-screen view, the file chooser, long-press menus, image saving behind the storage
 * permission, and the sniff sheet's download flow. Class setup writes a host settings file and a
 * gj.json answer, serves the latter from a Backend, and starts an HTTP server that answers from
 * the bodies map; both locations go into system properties before any activity is built. Before
 * each test the static TaskQueue state is cleared and the browser is built fresh, and the
 * WebFragment is taken from inside the CachePageFragment. Helpers drain the main looper, answer
 * permission screens and pick the newest dialog of a type.
 */
package app.raltatra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.view.WebActivity;
import app.raltatra.backend.Backend;
import app.sniff.SniffDispatchers;
import app.sniff.SniffSource;
import app.sniff.SniffType;
import app.startup.TaskQueue;

import components.AppComponents;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import kotlin.UNINITIALIZED_VALUE;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import sniff.SniffFragment;
import web.AceJavascriptInterface;

/** A page's media jobs: full screen video, file upload, long press, and the sniff sheet. */
@RunWith(RobolectricTestRunner.class)
public class PageMediaTest {
    /**
     * The only permission these tests expect to be asked for; answer() fails the test if the first
     * requested name differs.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Left open on purpose: it ends inside the result object, so callers either close it with
     * "}}}" or append more fields first, as the sniff test does with a navigation entry.
     */
    static final String HOST = "{\"webUrl\":\"https://example.test/\",\"app\":{\"result\":{\"showWebTools\":1,\"showSniff\":1";
    static File settings;
    static Backend backend;
    static MockWebServer server;
    /**
     * Paths the mock server can serve; a path with no entry gets 404, so a test can let a request
     * fail first and succeed later by filling the map. A concurrent map because the server
     * dispatches on its own threads.
     */
    static final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    ActivityController<WebActivity> browser;
    WebActivity web;
    CachePageFragment cache;
    WebFragment page;

    @BeforeClass
    public static void host() throws Exception {
        File dir = Files.createTempDirectory("host").toFile();
        File gj = new File(dir, "gj.json");
        // A status of 1 with an empty result, the shape StartupQueueTest shows finishing the queue
        // at once.
        Files.writeString(gj.toPath(), "{\"status\":1,\"result\":{}}");
        settings = new File(dir, "host.json");
        Files.writeString(settings.toPath(), HOST + "}}}");
        backend = new Backend(0, Map.of("/a/gj", gj));
        // Set before any activity is built; cleared again in stop() so later test classes in the
        // same JVM do not inherit them.
        System.setProperty("raltatra.host.config", settings.getPath());
        System.setProperty("raltatra.host.url", backend.url());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = bodies.get(request.getPath());
                // Served bytes are copied into an okio Buffer as the response body; anything
                // unregistered is a plain 404 with no body.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        // Port 0 lets the system pick a free port, so URLs are always built from server.getPort().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        backend.stop();
        server.shutdown();
        System.clearProperty("raltatra.host.config");
        System.clearProperty("raltatra.host.url");
    }

    /**
     * Runs every task already due on the main looper without moving the clock; posted results from
     * background work only land when this runs.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep and a looper drain each time, about five
        // seconds, then asserts, so a condition that never holds fails instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { Thread.sleep(10); idle(); }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void open() {
        // Static queue state survives between tests in one JVM; clearing it lets the new browser
        // start its queue from scratch.
        TaskQueue.running.set(false);
        TaskQueue.pending.clear();
        AceConfig.INSTANCE.getTaskSuccess().set(false);
        browser = Robolectric.buildActivity(WebActivity.class).setup();
        web = browser.get();
        idle();
        // The casts fail the test outright if the container no longer holds a CachePageFragment or
        // its first child is not the WebFragment.
        cache = (CachePageFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        page = (WebFragment) cache.getChildFragmentManager().getFragments().get(0);
    }

    @After
    public void reset() {
        AceConfig.INSTANCE.getTaskSuccess().set(false);
    }

    /**
     * The shadow records the WebView's clients, JavaScript interfaces, long-click listener and
     * last evaluated script, which the tests read back.
     */
    ShadowWebView view() { return shadowOf(page.webView.impl); }

    /** Answers the permission request just made, as the system's permission screen would. */
    void answer(boolean grant) {
        // The permission request shows up as a started activity whose extras carry the requested
        // names.
        Intent asked = shadowOf(web).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(STORAGE, names[0]);
        // Granting happens before the result is delivered, so a later permission check agrees with
        // the answer; 0 and -1 are the platform's granted and denied codes.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(web).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant ? 0 : -1}));
        idle();
    }

    /** The last activity started (they come newest first), the earlier ones dropped. */
    Intent started() {
        Intent last = shadowOf(web).getNextStartedActivity();
        // Clearing keeps older intents from being returned by a later started() call.
        shadowOf(web).clearNextStartedActivities();
        return last;
    }

    static <T extends BaseDialog> T last(Class<T> type) {
        T found = null;
        // Keeps the last match in the running list's order; null when no dialog of that type is
        // running.
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) if (type.isInstance(dialog)) found = type.cast(dialog);
        return found;
    }

    @Test
    public void fullscreenVideoTakesTheScreenAndGivesItBack() {
        WebChromeClient chrome = view().getWebChromeClient();
        int orientation = web.getRequestedOrientation();
        View video = new View(web);
        boolean[] hidden = {false};
        // The callback only flags that the view asked to leave full screen, checked after
        // onHideCustomView.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        idle();
        assertSame(video, page.webView.fullscreenContainer.getChildAt(0));
        assertEquals(View.VISIBLE, page.webView.fullscreenContainer.getVisibility());
        assertEquals(View.GONE, cache.toolsGroup.getVisibility());
        // 6 is the platform's sensor-landscape orientation request.
        assertEquals(6, web.getRequestedOrientation());
        // Going full screen must not ask for any permission.
        assertNull(shadowOf(web).getLastRequestedPermission());
        // The turn to landscape reaches the browser itself, which keeps the video.
        Configuration landscape = new Configuration(web.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width is made larger than height so the new configuration is really landscape.
        landscape.screenWidthDp = landscape.screenHeightDp + 100;
        browser.configurationChange(landscape);
        // The same instance means the activity handled the change itself instead of being
        // recreated, which would drop the full-screen view.
        assertSame(web, browser.get());
        assertSame(video, page.webView.fullscreenContainer.getChildAt(0));

        chrome.onHideCustomView();
        idle();
        assertEquals(0, page.webView.fullscreenContainer.getChildCount());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, cache.toolsGroup.getVisibility());
        // The orientation requested before full screen is restored, not just reset to a default.
        assertEquals(orientation, web.getRequestedOrientation());
    }

    /** WebView's provider (absent here) parses a chooser's result as Chromium does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // A cancelled chooser or one with no data yields null; a success with no data URI
            // still gives a one-element array holding null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserResultReachesThePage() {
        // An array holder, since the lambda cannot assign a local.
        Uri[][] got = {null};
        ValueCallback<Uri[]> callback = uris -> got[0] = uris;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // Returning the same Intent object lets the test check by identity that the app
            // started exactly this request.
            public Intent createIntent() { return pick; }
        };
        // True means the chrome client kept the callback and will answer it later.
        assertTrue(view().getWebChromeClient().onShowFileChooser(page.webView.impl, callback, params));
        idle();
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertSame(pick, started.intent);
        Uri file = Uri.parse("content://files/1");
        // Answering with the recorded intent routes the result back to the request the app made.
        shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        idle();
        assertEquals(file, got[0][0]);
    }

    void longPress(int type, String extra) {
        // The long-click listener reads the hit test result, so it is set before the click.
        view().setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(page.webView.impl).getOnLongClickListener().onLongClick(page.webView.impl);
        idle();
        BottomMenu menu = last(BottomMenu.class);
        // Picks item 0 of the newest bottom menu; the tests depend on it being the action they
        // check for each hit type.
        menu.getOnMenuItemClickListener().onClick(menu, menu.getMenuList().get(0), 0);
        idle();
    }

    @Test
    public void longPressOnALinkCopiesItsText() {
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.test/a");
        // Copying goes through evaluated JavaScript that calls window.ace.copyText with the
        // element text; the next line plays the page's part by calling the interface directly.
        assertTrue(view().getLastEvaluatedJavascript().contains("window.ace.copyText(ele.innerText)"));
        ((AceJavascriptInterface) view().getJavascriptInterface("ace")).copyText("link text");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("link text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveImageAsksStorageThenSavesTheImage() throws Exception {
        // Nothing is registered for this path yet, so only the permission flow can be seen in the
        // first round.
        String url = "http://127.0.0.1:" + server.getPort() + "/cat.png";
        longPress(WebView.HitTestResult.IMAGE_TYPE, url);
        answer(false);
        PopTip tip = last(PopTip.class);
        assertEquals(web.getString(R.string.save_permission_never), tip.getMessage().toString());
        // Clicking the denial tip leads to the app details settings screen.
        tip.getOnPopTipClickListener().onClick(tip, null);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The 4x4 PNG is registered only after the denied round, so just the granted round can
        // download it.
        bodies.put("/cat.png", png.toByteArray());
        longPress(WebView.HitTestResult.IMAGE_TYPE, url);
        answer(true);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The save finishes asynchronously, hence the wait for exactly one file in the public
        // Pictures folder.
        await(() -> pictures.list() != null && pictures.list().length == 1);
        // Formatting the success string with an empty argument gives its fixed prefix, so the
        // check holds whatever name the app fills in.
        await(() -> last(PopTip.class).getMessage().toString().startsWith(web.getString(R.string.download_photo_success, "")));
    }

    @Test
    public void sniffSheetListsByTypeAndAddsADownload() throws Exception {
        // One video source pointing at the mock server, whose v.mp4 body is only added later.
        SniffSource video = new SniffSource(Uri.parse("http://127.0.0.1:" + server.getPort() + "/v.mp4"), "v.mp4", Map.of(), SniffType.VIDEO);
        // Reads the private fields of the Kotlin lazy behind AppComponents.downloadClientLazy so
        // it can be reset in finally.
        Field initializer = AppComponents.downloadClientLazy.getClass().getDeclaredField("initializer");
        Field value = AppComponents.downloadClientLazy.getClass().getDeclaredField("_value");
        initializer.setAccessible(true);
        value.setAccessible(true);
        // Kotlin's synchronized lazy drops its initializer once computed, so a null factory means
        // the client was already built earlier in this JVM and the reset is skipped.
        Object factory = initializer.get(AppComponents.downloadClientLazy);
        // The navigation value is JSON nested as a string, hence the escaped quotes; the
        // HomeFragment cast below relies on it.
        Files.writeString(settings.toPath(), HOST + ",\"navigation\":\"{\\\"type\\\":2,\\\"items\\\":[{\\\"url\\\":\\\"https://a.test/\\\"}]}\"}}}");
        try {
            // A fresh browser is built so it reads the rewritten settings; it replaces the one
            // from open().
            web = Robolectric.buildActivity(WebActivity.class).setup().get();
            idle();
            // The page loads the video.
            SniffDispatchers.loader.setValue(List.of(video));
            View tabs = ((HomeFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).navigationView;
            web.findViewById(R.id.fab_sniff).performClick();
            idle();
            SniffFragment sheet = (SniffFragment) web.getSupportFragmentManager().findFragmentByTag("sniff");
            // One tab per SniffType value.
            assertEquals(SniffType.values().length, sheet.tabLayout.getTabCount());
            sheet.tabLayout.getTabAt(2).select();
            idle();
            // "f" plus the position is ViewPager2's tag for its page fragments; a page exists only
            // after its tab is selected and the looper drained.
            View audio = sheet.getChildFragmentManager().findFragmentByTag("f2").requireView();
            // No audio source was loaded, so this page shows its tip.
            assertEquals(View.VISIBLE, audio.findViewById(R.id.sniff_tip).getVisibility());
            sheet.tabLayout.getTabAt(1).select();
            idle();
            View videos = sheet.getChildFragmentManager().findFragmentByTag("f1").requireView();
            assertEquals(View.GONE, videos.findViewById(R.id.sniff_tip).getVisibility());
            RecyclerView list = videos.findViewById(R.id.sniff_rv);
            // A RecyclerView creates no rows until measured and laid out; the 500-pixel box is
            // enough for the single row.
            list.measure(0, 0);
            list.layout(0, 0, 500, 500);
            TextView download = list.getChildAt(0).findViewById(R.id.item_down);

            download.performClick();
            idle();
            // Opening the sheet and clicking download leaves the navigation tabs shown.
            assertEquals(View.VISIBLE, tabs.getVisibility());
            answer(false);
            AlertDialog never = (AlertDialog) ShadowDialog.getLatestDialog();
            // After a denial the dialog's positive button leads to the app details settings.
            never.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());
            download.performClick();
            idle();
            answer(true);
            // The grant click reports success through a toast; the download that the file check
            // waits for is served only after v.mp4 is registered below.
            assertEquals(web.getString(R.string.save_permission_success), ShadowToast.getTextOfLatestToast());

            File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
            downloads.mkdirs(); // as on a device
            bodies.put("/v.mp4", "video".getBytes());
            download.performClick();
            idle();
            // 5 is the byte length of "video".
            await(() -> new File(downloads, "v.mp4").length() == 5);
            assertTrue(video.isAdded);
            // Laid out again so the row is rebound and shows the already-downloaded text.
            list.measure(0, 0);
            list.layout(0, 0, 500, 500);
            download = list.getChildAt(0).findViewById(R.id.item_down);
            assertEquals(web.getString(R.string.already_download), download.getText().toString());

            Toolbar bar = sheet.requireView().findViewById(R.id.sniff_toolbar);
            // True means the menu item was handled; it should open the download list activity.
            assertTrue(bar.getMenu().performIdentifierAction(R.id.sniff_download, 0));
            assertEquals("app.raltatra.app.view.download.DownloadActivity",
                    started().getComponent().getClassName());
        } finally {
            if (factory != null) { // as a new process finds it, for the other tests
                initializer.set(AppComponents.downloadClientLazy, factory);
                // Putting back the initializer and the uninitialized marker makes the next access
                // build the client again.
                value.set(AppComponents.downloadClientLazy, UNINITIALIZED_VALUE.INSTANCE);
            }
            // Restores the plain settings and an empty source list so later tests start unchanged.
            Files.writeString(settings.toPath(), HOST + "}}}");
            SniffDispatchers.loader.setValue(List.of());
        }
    }
}
