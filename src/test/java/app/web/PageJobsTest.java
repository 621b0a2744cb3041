/*
 * Drives the browser as a user would: each test writes host settings to a file, opens the launcher
 * activity and clicks its button. It then starts WebActivity from the intent that click produced
 * and takes the page fragment, its web fragment, the WebView and the clients installed on it. The
 * tests call the clients' callbacks directly and watch navigation, dialogs, the offline panel, the
 * loading overlay, injected scripts, the list of sniffed media and proxied requests. A backend
 * shared by the class and several static flags link the tests together. The flags are reset around
 * each test.
 */
package app.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.lib.PluginProxyConfig;
import app.raltatra.app.view.MainActivity;
import app.raltatra.app.view.WebActivity;
import app.raltatra.backend.Backend;
import app.raltatra.ui.CachePageFragment;
import app.raltatra.ui.WebFragment;
import app.sniff.SniffDispatchers;
import app.sniff.SniffSource;
import app.sniff.SniffType;
import app.startup.TaskQueue;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.LoadingDialogHolder;

/** The page's jobs, each started by calling the real client of a page's WebFragment the way WebView would. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    /**
     * Written into the settings as webUrl, so it is the first history entry after open.
     */
    static final String START = "https://example.test/start";
    /**
     * Shared by every test; started once in host and stopped in stop.
     */
    static Backend backend;
    /**
     * Rewritten by each call to open with that test's settings.
     */
    static File settings;
    WebActivity activity;
    CachePageFragment page;
    WebFragment web;
    WebView view;
    /**
     * Both clients are taken from the WebView's shadow, so they are the instances the app itself
     * installed.
     */
    AceWebClient client;
    AceChromeClient chrome;

    @BeforeClass
    public static void host() throws Exception {
        File dir = Files.createTempDirectory("host").toFile();
        settings = new File(dir, "host.json");
        File gj = new File(dir, "gj.json");
        // The canned response for /a/gj: status 1 with an empty result.
        Files.writeString(gj.toPath(), "{\"status\":1,\"result\":{}}");
        backend = new Backend(0, Map.of("/a/gj", gj));
        // Set once before any test runs, so every browser opened in this class reads the temp
        // settings file and the local backend address.
        System.setProperty("raltatra.host.config", settings.getPath());
        System.setProperty("raltatra.host.url", backend.url());
    }

    @AfterClass
    public static void stop() {
        backend.stop();
        // Cleared so later test classes do not inherit these settings.
        System.clearProperty("raltatra.host.config");
        System.clearProperty("raltatra.host.url");
    }

    /** Each test starts as a new process would: no startup queue asked for yet, none done. */
    @Before
    public void freshStart() {
        // TaskQueue state is static and would otherwise carry over from an earlier test in the
        // same run.
        TaskQueue.running.set(false);
        TaskQueue.pending.clear();
        // The @After method also runs here, so the first test starts from the same flags even if
        // something earlier changed them.
        reset();
    }

    @After
    public void reset() {
        // This flag decides whether page starts show the loading overlay, as the overlay test
        // shows.
        AceConfig.INSTANCE.getTaskSuccess().set(false);
        // A type of -1 leaves sub-resources unproxied; only the proxy test sets 1.
        PluginProxyConfig.getInstance().setTypeProxy(-1);
        // Resets both the sniffed sources and the list the loader publishes, so counts in one test
        // are not inflated by another.
        SniffDispatchers.sources = new ArrayList<>();
        SniffDispatchers.loader.setValue(List.of());
    }

    /** Opens the browser from the launcher with these host settings and takes its first page. */
    void open(String extra) throws Exception {
        // The JSON is built by concatenation, so extra must begin with a comma; for example
        // ",\"app\":{...}" gives {"webUrl":...,"app":{...}}, and "" leaves only webUrl.
        Files.writeString(settings.toPath(), "{\"webUrl\":\"" + START + "\"" + extra + "}");
        Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.btn).performClick();
        // The next activity started by the launcher is the intent used to build WebActivity.
        activity = Robolectric.buildActivity(WebActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Lets work posted during start-up run before the fragments are looked up.
        idle(100);
        page = (CachePageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first child fragment of the page is taken to be the current page's WebFragment.
        web = (WebFragment) page.getChildFragmentManager().getFragments().get(0);
        view = web.webView.impl;
        // The casts fail if the app installed clients of other types.
        client = (AceWebClient) shadowOf(view).getWebViewClient();
        chrome = (AceChromeClient) shadowOf(view).getWebChromeClient();
    }

    static void idle(long ms) {
        // Advances the main looper clock by that time, running the messages due within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A minimal GET request that is never a redirect and always has a gesture; only its URL, frame
     * kind and headers vary.
     */
    static WebResourceRequest request(String url, boolean mainFrame, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    boolean follow(String url) {
        // Asks the client as WebView would for a main-frame navigation, then idles so posted page
        // changes finish before the caller asserts.
        boolean handled = client.shouldOverrideUrlLoading(view, request(url, true, Map.of()));
        idle(1000);
        return handled;
    }

    String lastPageUrl() {
        // The newest history entry; throws if the history is empty.
        return page.adapter.history.get(page.adapter.history.size() - 1).url;
    }

    static MessageDialog shownDialog() {
        // Keeps the last shown MessageDialog in the running list, or null if none is shown.
        MessageDialog last = null;
        for (BaseDialog d : BaseDialog.getRunningDialogList()) {
            if (d instanceof MessageDialog && d.isShow()) last = (MessageDialog) d;
        }
        return last;
    }

    @Test
    public void linksToOtherAppsStartThemOrToastAndOthersStayInTheApp() throws Exception {
        open("");
        // An intent link with a scheme is launched as a browsable intent whose data is rebuilt
        // from that scheme, and the component named in the link is not kept.
        assertTrue(follow("intent://scan/#Intent;scheme=zxing;component=a.b/.C;end"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", other.getDataString());
        assertNull(other.getComponent());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        // An intent link without a scheme is still reported handled, but nothing starts and the
        // page stays on the start URL.
        assertTrue(follow("intent://scan/#Intent;zz=1;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(START, lastPageUrl());
        // An apk link is handed to another app as intent data instead of loading in the page.
        assertTrue(follow("https://cdn.test/app.apk"));
        assertEquals("https://cdn.test/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checks on, starting an intent that nothing resolves throws, so the market
        // link ends in the not-installed toast.
        shadowOf(App.instance).checkActivities(true);
        assertTrue(follow("market://details?id=a.b"));
        assertEquals(App.instance.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        // Checks are turned off again so later starts in other tests are not affected.
        shadowOf(App.instance).checkActivities(false);

        // A link on the start host stays in the app and becomes the newest history entry.
        assertTrue(follow("https://example.test/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://example.test/next", lastPageUrl());
    }

    @Test
    public void crossHostJumpAsksWhereToOpen() throws Exception {
        // showCors set to 1 turns on the prompt for links to another host.
        open(",\"app\":{\"result\":{\"showCors\":1}}");
        assertTrue(follow("https://other.test/a"));
        // The prompt names the target, and history is unchanged until a choice is made.
        assertTrue(shownDialog().getDialogImpl().txtDialogTip.getText().toString().contains("https://other.test/a"));
        assertEquals(1, page.adapter.history.size());
        // The positive button opens the link in the app, adding a history entry.
        shownDialog().getDialogImpl().btnSelectPositive.performClick();
        idle(1000);
        assertEquals("https://other.test/a", lastPageUrl());

        assertTrue(follow("https://other.test/b"));
        // The negative button hands the link to another app; history stays at two entries.
        shownDialog().getDialogImpl().btnSelectNegative.performClick();
        idle(1000);
        assertEquals("https://other.test/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(2, page.adapter.history.size());
    }

    @Test
    public void pageFinishAddsTheInjectScriptAndEachListedScript() throws Exception {
        // One inject script plus a list of three: a script URL, an inline script, and a two-line
        // script containing quotes.
        open(",\"injectJs\":\"window.a=1\",\"internal\":{\"result\":{\"jsList\":[\"https://cdn.test/b.js\",\"window.c=3\",\"document.title=\\\"a\\\"\\nwindow.d=4\"]}}");
        client.onPageFinished(view, START);
        // All four scripts are expected in the one script evaluated last.
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.contains(".innerHTML=\"window.a=1\""));
        // A URL entry becomes a script src; the inline entries become innerHTML, with quotes and
        // the newline kept escaped.
        assertTrue(js, js.contains(".src=\"https://cdn.test/b.js\""));
        assertTrue(js, js.contains(".innerHTML=\"window.c=3\""));
        assertTrue(js, js.contains(".innerHTML=\"document.title=\\\"a\\\"\\nwindow.d=4\""));
        // Splitting on appendChild and subtracting one counts its uses: four, one per script.
        assertEquals(4, js.split("appendChild").length - 1);
    }

    @Test
    public void mainFrameErrorShowsTheOfflinePanelWhoseButtonReloads() throws Exception {
        open("");
        View offline = web.requireView().findViewById(R.id.web_offline);
        // A lookup failure on a sub-resource, an image, must not show the offline panel.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        client.onReceivedError(view, request("https://example.test/a.png", false, Map.of()), error);
        assertEquals(View.GONE, offline.getVisibility());
        WebResourceError certError = new WebResourceError() {
            public int getErrorCode() { return -11; }
            public CharSequence getDescription() { return "net::ERR_CERT_AUTHORITY_INVALID"; }
        };
        // A certificate error on a sub-resource does not make the client reload the page.
        client.onReceivedError(view, request("https://example.test/a.png", false, Map.of()), certError);
        assertEquals(0, shadowOf(view).getReloadInvocations());
        // The same lookup failure on the main frame shows the panel.
        client.onReceivedError(view, request(START, true, Map.of()), error);
        assertEquals(View.VISIBLE, offline.getVisibility());

        // Reloading replaces the WebFragment with a new one, whose panel is hidden and whose
        // WebView loads the start URL.
        web.requireView().findViewById(R.id.offline_reload).performClick();
        idle(1000);
        WebFragment again = (WebFragment) page.getChildFragmentManager().getFragments().get(0);
        assertFalse(again == web);
        assertEquals(View.GONE, again.requireView().findViewById(R.id.web_offline).getVisibility());
        assertEquals(START, shadowOf(again.webView.impl).getLastLoadedUrl());
    }

    @Test
    public void loadingOverlayFollowsThePageAndTheTopBarLeavesAtFullProgress() throws Exception {
        open("");
        WaitDialog loading = (WaitDialog) LoadingDialogHolder.loadingDialog.getValue();
        // open leaves the task flag set, which lets the overlay appear.
        assertTrue(AceConfig.INSTANCE.getTaskSuccess().get());
        client.onPageStarted(view, START, null);
        idle(100);
        assertEquals(View.VISIBLE, loading.getDialogView().getVisibility());
        // The overlay hides at 80% progress: it is still up at 79 and gone at 80.
        chrome.onProgressChanged(view, 79);
        assertEquals(View.VISIBLE, loading.getDialogView().getVisibility());
        chrome.onProgressChanged(view, 80);
        assertEquals(View.GONE, loading.getDialogView().getVisibility());
        client.onPageStarted(view, START, null);
        idle(100);
        assertEquals(View.VISIBLE, loading.getDialogView().getVisibility());
        // Finishing the page also hides the overlay.
        client.onPageFinished(view, START);
        assertEquals(View.GONE, loading.getDialogView().getVisibility());
        // With the flag cleared, a page start no longer brings the overlay up.
        AceConfig.INSTANCE.getTaskSuccess().set(false);
        client.onPageStarted(view, START, null);
        idle(100);
        assertEquals(View.GONE, loading.getDialogView().getVisibility());

        View top = web.requireView().findViewById(R.id.tv_top);
        View report = web.requireView().findViewById(R.id.iv_report);
        // The top bar stays at 99% and leaves, along with the report icon, only at 100.
        chrome.onProgressChanged(view, 99);
        idle(1000);
        assertEquals(View.VISIBLE, top.getVisibility());
        chrome.onProgressChanged(view, 100);
        idle(1000);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, report.getVisibility());
    }

    @Test
    public void jsAlertShowsTheMessageAndDoneConfirmsCancelCancels() throws Exception {
        open("");
        List<JsResult> results = new ArrayList<>();
        // Runs once with the positive button and once with the negative one.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Each result adds itself to the list when it is confirmed or cancelled, so the first
            // entry belongs to the positive run.
            JsResult result = new JsResult(results::add);
            assertTrue(chrome.onJsAlert(view, START, "Hello", result));
            idle(100);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Hello", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            idle(100);
            // Only the negative button cancels.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, shadowOf(result).wasCancelled());
        }
        assertTrue(results.get(0).getResult());
    }

    @Test
    public void mediaSubResourcesAreCollectedWithNameAndHeadersUntilTheNextPage() throws Exception {
        open("");
        client.onPageStarted(view, START, null);
        Map<String, String> headers = Map.of("Referer", START);
        // Of these five requests, the mp4 clip and the mp3 with a query are kept; the png and the
        // main-frame mp4 are ignored, and the repeated clip is not added again.
        client.shouldInterceptRequest(view, request("https://cdn.test/v/clip.mp4", false, headers));
        client.shouldInterceptRequest(view, request("https://cdn.test/song.mp3?t=1", false, headers));
        client.shouldInterceptRequest(view, request("https://cdn.test/logo.png", false, headers));
        client.shouldInterceptRequest(view, request("https://cdn.test/main.mp4", true, headers));
        client.shouldInterceptRequest(view, request("https://cdn.test/v/clip.mp4", false, headers));
        List<SniffSource> found = SniffDispatchers.loader.getValue();
        assertEquals(2, found.size());
        // The name is the last path segment, and the request's headers are kept with the source.
        assertEquals("clip.mp4", found.get(0).name);
        assertEquals(SniffType.VIDEO, found.get(0).type);
        assertEquals(headers, found.get(0).headers);
        assertEquals(SniffType.AUDIO, found.get(1).type);

        // Starting another page empties the list.
        client.onPageStarted(view, "https://example.test/next", null);
        assertEquals(List.of(), SniffDispatchers.loader.getValue());
        client.shouldInterceptRequest(view, request("https://cdn.test/next.m3u8", false, headers));
        // After that an m3u8 sub-resource is collected under its file name.
        assertEquals(List.of("next.m3u8"), List.of(SniffDispatchers.loader.getValue().get(0).name));
    }

    @Test
    public void aPageChangeAndARefreshStartTheSniffedListEmpty() throws Exception {
        // showWebTools set to 1 brings in the pager and refresh button used below.
        open(",\"app\":{\"result\":{\"showWebTools\":1}}");
        client.shouldInterceptRequest(view, request("https://cdn.test/clip.mp4", false, Map.of()));
        assertEquals(1, SniffDispatchers.loader.getValue().size());
        assertTrue(follow("https://example.test/a"));
        // Following a link moves the pager to a second page and clears the sniffed list.
        assertEquals(1, page.pager.getCurrentItem());
        assertEquals(List.of(), SniffDispatchers.loader.getValue());
        client.shouldInterceptRequest(view, request("https://cdn.test/clip.mp4", false, Map.of()));
        assertEquals(1, SniffDispatchers.loader.getValue().size());
        // Refreshing also clears it.
        page.btnFresh.performClick();
        idle(1000);
        assertEquals(List.of(), SniffDispatchers.loader.getValue());
    }

    @Test
    public void proxyTypeOneRoutesSubResourcesThroughTheGatewaysAndSurvivesTheirFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        // Bound to loopback on port 0, so the system picks a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            open("");
            String image = server.url("/a.png").toString();
            // With the proxy type reset to -1 the client returns null, leaving the load to
            // WebView, and the server sees no request.
            assertNull(client.shouldInterceptRequest(view, request(image, false, Map.of())));
            assertEquals(0, server.getRequestCount());

            // Type 1 makes the client fetch the resource itself and return a 200 response, and the
            // server sees the request path.
            PluginProxyConfig.getInstance().setTypeProxy(1);
            server.enqueue(new MockResponse().setBody("png").setHeader("Content-Type", "image/png"));
            assertEquals(200, client.shouldInterceptRequest(view, request(image, false, Map.of())).getStatusCode());
            assertEquals("/a.png", server.takeRequest().getPath());

            ShadowLog.clear();
            // A data URL under type 1 returns null, and the failure is logged with a throwable
            // under the AceWebClient tag instead of being thrown.
            assertNull(client.shouldInterceptRequest(view, request("data:image/png;base64,AA==", false, Map.of())));
            assertNotNull(ShadowLog.getLogsForTag("AceWebClient").get(0).throwable);
        } finally {
            // Runs even when an assertion fails, so the server's port is released.
            server.shutdown();
        }
    }
}
