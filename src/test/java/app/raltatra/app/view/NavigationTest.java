/*
 * Walks through the browser from launch: the history pager of CachePageFragment with its back,
 * forward, refresh and home tools, the system back key, the bottom-tab and drawer navigations, and
 * the startup task queue. It reuses BrowserStartTest's backend, settings file and open/content
 * helpers. The static helpers here wait for work that lands off the main thread by sleeping and
 * idling the main looper in bounded loops. Browsers are left open, so the page cache is emptied
 * after each test.
 */
package app.raltatra.app.view;

import static app.raltatra.app.view.BrowserStartTest.content;
import static app.raltatra.app.view.BrowserStartTest.host;
import static app.raltatra.app.view.BrowserStartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.ui.CachePageFragment;
import app.raltatra.ui.HomeFragment;
import app.raltatra.ui.NavigationDrawerFragment;
import app.raltatra.ui.WebFragment;
import app.startup.TaskQueue;
import app.web.AceWebClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import utils.FragmentCache;

/** Navigation from the start: the history pager, its tools, back, bottom tabs, drawer, startup queue. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Shares BrowserStartTest's class setup, so both classes serve and read the same host.
     */
    @BeforeClass
    public static void start() throws Exception { BrowserStartTest.host(); }

    @AfterClass
    public static void stop() { BrowserStartTest.stop(); }

    /** A browser that closes drops its cached pages; these tests leave theirs open. */
    @After
    public void dropCachedPages() { FragmentCache.fragmentCache.evictAll(); }

    /**
     * Runs everything queued on Robolectric's paused main looper, which does not run on its own.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** The page the pager shows, once its WebView has been asked to load. */
    static WebFragment page(CachePageFragment p) throws Exception {
        idle();
        // The pager's adapter tags each page fragment with "f" followed by its item id, so this
        // finds the fragment at the current position.
        WebFragment w = (WebFragment) p.getChildFragmentManager().findFragmentByTag("f" + p.adapter.getItemId(p.pager.getCurrentItem()));
        // Loading starts on another thread, so this waits up to 200 rounds of 10 ms for a URL to
        // appear.
        for (int i = 0; i < 200 && url(w) == null; i++) { Thread.sleep(10); idle(); }
        return w;
    }

    /**
     * Returns null until the WebView has been asked to load.
     */
    static String url(WebFragment w) { return shadowOf(w.webView.impl).getLastLoadedUrl(); }

    /** A link the user follows: WebView asks the client whether to override the navigation. */
    static boolean follow(WebFragment w, String url) {
        WebView v = w.webView.impl;
        // Builds a main-frame GET with a user gesture sent from the current page, so the Referer
        // is that page's loaded URL; the return value tells whether the client took over the
        // navigation.
        boolean handled = ((AceWebClient) shadowOf(v).getWebViewClient()).shouldOverrideUrlLoading(v, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of("Referer", url(w)); }
        });
        // The client may post the new page, so the looper is run before returning.
        idle();
        return handled;
    }

    static void click(View v) { v.performClick(); idle(); }

    @Test
    public void linksOpenAsNextPagesAndTheToolsWalkTheHistory() throws Exception {
        // showWebTools 1 puts the back, forward, refresh and home buttons on the page.
        host("{\"showWebTools\":1}");
        CachePageFragment p = (CachePageFragment) content(open(MainActivity.class, R.id.btn));
        WebFragment first = page(p);
        assertFalse(p.btnBack.isEnabled());
        // A true result means the client opened the link as a new pager page instead of letting
        // the WebView navigate.
        assertTrue(follow(first, "https://example.test/a"));
        assertEquals(1, p.pager.getCurrentItem());
        WebFragment a = page(p);
        assertEquals("https://example.test/a", url(a));
        // The new page is loaded with the previous page's URL as its Referer.
        assertEquals("https://example.test/start", shadowOf(a.webView.impl).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(p.btnBack.isEnabled());
        assertFalse(p.btnForward.isEnabled());
        // The pages are now start, a and b, with b at index 2.
        follow(a, "https://example.test/b");
        click(p.btnBack);
        assertEquals(1, p.pager.getCurrentItem());
        assertTrue(p.btnForward.isEnabled());
        click(p.btnForward);
        assertEquals(2, p.pager.getCurrentItem());
        // Going back puts a at index 1; following c from there drops the forward page b, so the
        // count stays 3 with c at index 2 and nothing ahead.
        click(p.btnBack);
        follow(page(p), "https://example.test/c");
        assertEquals(3, p.adapter.getItemCount());
        assertEquals(2, p.pager.getCurrentItem());
        assertEquals("https://example.test/c", url(page(p)));
        assertFalse(p.btnForward.isEnabled());
        WebFragment c = page(p);
        // Refresh replaces the current page with a new fragment that loads the same URL.
        click(p.btnFresh);
        WebFragment again = page(p);
        assertNotSame(c, again);
        assertEquals("https://example.test/c", url(again));
        // Home drops every page except the start page.
        click(p.btnHome);
        assertEquals(1, p.adapter.getItemCount());
        assertEquals(0, p.pager.getCurrentItem());
        assertEquals("https://example.test/start", url(page(p)));
        assertFalse(p.btnBack.isEnabled());
        assertFalse(p.btnForward.isEnabled());
    }

    @Test
    public void backGoesBackInThePageThenToThePreviousPageThenAsksToExit() throws Exception {
        host("{}");
        WebActivity web = open(MainActivity.class, R.id.btn);
        CachePageFragment p = (CachePageFragment) content(web);
        WebFragment first = page(p);
        // The page changes its own history (history.pushState): WebView records it and tells the client.
        WebView v = first.webView.impl;
        shadowOf(v).pushEntryToHistory("https://example.test/start");
        shadowOf(v).pushEntryToHistory("https://example.test/start#2");
        shadowOf(v).getWebViewClient().doUpdateVisitedHistory(v, "https://example.test/start#2", false);
        // A page with its own history enables back even on the first pager page.
        assertTrue(p.btnBack.isEnabled());
        follow(first, "https://example.test/a");
        // With a later pager page open, back first returns to the previous page and does not touch
        // that page's WebView history.
        web.onBackPressed();
        idle();
        assertEquals(0, p.pager.getCurrentItem());
        assertEquals(0, shadowOf(v).getGoBackInvocations());
        // On the first page, back now goes back once inside the WebView, and no dialog opens.
        web.onBackPressed();
        idle();
        assertEquals(1, shadowOf(v).getGoBackInvocations());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The third press has nothing left to go back to, so it asks to exit.
        web.onBackPressed();
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Confirming finishes the browser and kills the process, which Robolectric only records.
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(web.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The record is cleared so it does not carry into later tests.
        ShadowProcess.clearKilledProcesses();
    }

    static Menu menu(Menu m, int size) throws Exception {
        // Menu items arrive asynchronously, so this waits up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && m.size() < size; i++) { Thread.sleep(10); idle(); }
        assertEquals(size, m.size());
        return m;
    }

    /**
     * The tail of the navigation JSON string: item A has an icon and B does not. It closes the
     * items array, the navigation object and the string.
     */
    static final String ITEMS = "\\\"items\\\":[{\\\"name\\\":\\\"A\\\",\\\"url\\\":\\\"https://a.test/\\\",\\\"icon\\\":\\\"a\\\"},{\\\"name\\\":\\\"B\\\",\\\"url\\\":\\\"https://b.test/\\\"}]}\"";

    /** The host's navigation of type t over pages A and B, with its page cache on or off. */
    static WebActivity navigation(int t, int cache) throws Exception {
        // Each call writes a new host with a blue theme color and opens a fresh browser.
        host("{\"themeColor\":\"#3366cc\",\"navigation\":\"{\\\"type\\\":" + t + ",\\\"navigationCache\\\":" + cache + "," + ITEMS + "}");
        // The page cache is sized once per process from the host's items; here one process serves many hosts.
        FragmentCache.fragmentCache.resize(2);
        return open(MainActivity.class, R.id.btn);
    }

    /**
     * Returns the one visible child fragment, or null if there is none; a second visible child
     * fails the test.
     */
    static Fragment shown(Fragment f) {
        Fragment s = null;
        for (Fragment c : f.getChildFragmentManager().getFragments()) if (!c.isHidden()) { assertEquals(null, s); s = c; }
        return s;
    }

    @Test
    public void bottomTabsShowTheirPagesKeptOnlyWithTheNavigationCache() throws Exception {
        // Runs once with the navigation cache off and once with it on.
        for (int cache = 0; cache < 2; cache++) {
            HomeFragment home = (HomeFragment) content(navigation(2, cache));
            BottomNavigationView bar = home.navigationView;
            Menu m = menu(bar.getMenu(), 2);
            assertEquals("B", m.getItem(1).getTitle().toString());
            // B gets an icon even though its entry has none.
            assertTrue(m.getItem(0).getIcon() != null && m.getItem(1).getIcon() != null);
            // The bar takes the host's theme color as its background and uses white text for the
            // checked tab.
            assertEquals(Color.parseColor("#3366cc"), ((ColorDrawable) bar.getBackground()).getColor());
            assertEquals(Color.WHITE, bar.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
            Fragment a = shown(home);
            // Each tab's fragment is tagged with its page URL.
            assertEquals("https://a.test/", a.getTag());
            bar.setSelectedItemId(1);
            idle();
            assertEquals("https://b.test/", shown(home).getTag());
            bar.setSelectedItemId(0);
            idle();
            assertEquals("https://a.test/", shown(home).getTag());
            // Only with the cache on does returning to tab A show the same fragment instance; with
            // it off, A is built anew.
            assertEquals(cache == 1, a == shown(home));
        }
    }

    /** The drawer slides frame by frame; Robolectric draws no frames, so each one asks it to scroll. */
    static void slide(DrawerLayout d) {
        // Runs 20 steps of 50 ms, one second of slide in all.
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); d.computeScroll(); }
    }

    @Test
    public void drawerShowsTheHostAppAndOpensItsPages() throws Exception {
        // Type 1 builds the drawer, here with the cache off.
        NavigationDrawerFragment d = (NavigationDrawerFragment) content(navigation(1, 0));
        assertTrue(d.toolbar.getNavigationIcon() != null);
        View header = d.navigationView.getHeaderView(0);
        PackageManager pm = App.instance.getPackageManager();
        // The header shows this app's own label and icon.
        assertEquals(App.instance.getApplicationInfo().loadLabel(pm).toString(), ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((ImageView) header.findViewById(R.id.iv_icon)).getDrawable() != null);
        menu(d.navigationView.getMenu(), 2);
        // The first item's name becomes the title.
        assertEquals("A", d.toolbar.getTitle().toString());
        // Clicking the toolbar's image buttons, its navigation icon among them, opens the drawer.
        for (int i = 0; i < d.toolbar.getChildCount(); i++) if (d.toolbar.getChildAt(i) instanceof ImageButton) d.toolbar.getChildAt(i).performClick();
        slide(d.drawerLayout);
        assertTrue(d.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Here menu item id 1 is page B, the second item.
        d.navigationView.getMenu().performIdentifierAction(1, 0);
        slide(d.drawerLayout);
        assertEquals("B", d.toolbar.getTitle().toString());
        // Choosing a page closes the drawer and shows B's fragment.
        assertFalse(d.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("https://b.test/", shown(d).getTag());
    }

    @Test
    public void browserStartsTheQueueOnceAndShowsItsStepsOnItself() throws Exception {
        // The flag belongs to the AceConfig singleton and survives between tests.
        AtomicBoolean success = AceConfig.INSTANCE.getTaskSuccess();
        // An answer to an earlier test's start lands first.
        for (int i = 0; i < 300 && TaskQueue.running.get() && !success.get(); i++) { Thread.sleep(10); idle(); }
        // Both flags are reset so that this test's browser starts the queue itself.
        success.set(false);
        TaskQueue.running.set(false);
        // Holds back the second answer until a third browser has opened.
        CountDownLatch answer = new CountDownLatch(1);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // The first request gets status 0, which counts as a failure.
                if (r.getSequenceNumber() == 0) return new MockResponse().setBody("{\"status\":0}");
                answer.await();
                // The later answer carries a notice with a positive button, action 1, which the
                // test presses.
                return new MockResponse().setBody("{\"status\":1,\"result\":{\"notice\":{\"title\":\"N\",\"message\":\"nav\",\"positiveBtn\":\"OK\",\"positiveAction\":1}}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the queue at this server, without its trailing slash, instead of the shared
        // backend.
        System.setProperty("raltatra.host.url", server.url("/").toString().replaceAll("/$", ""));
        try {
            host("{}");
            open(MainActivity.class, R.id.btn);
            // The first answer fails, so the next start asks again.
            for (int i = 0; i < 300 && TaskQueue.running.get(); i++) Thread.sleep(10);
            // The second browser's start sends a second request, which blocks on the latch.
            open(MainActivity.class, R.id.btn);
            // A start while that request runs asks nothing; the steps show on the latest browser.
            WebActivity web = open(MainActivity.class, R.id.btn);
            // Releasing the answer lets the queue show its notice.
            answer.countDown();
            MessageDialog notice = null;
            // Polls for up to 3 seconds for a MessageDialog that is showing.
            for (int i = 0; i < 300 && notice == null; i++) {
                Thread.sleep(10);
                idle();
                for (BaseDialog d : BaseDialog.getRunningDialogList()) if (d instanceof MessageDialog && d.isShow()) notice = (MessageDialog) d;
            }
            // The notice belongs to the newest browser, not to the one whose start sent the
            // request.
            assertEquals(web, notice.getOwnActivity());
            assertEquals("N", notice.getDialogImpl().txtDialogTitle.getText().toString());
            click(notice.getDialogImpl().btnSelectPositive);
            // Pressing the positive button records success in the shared flag.
            assertTrue(success.get());
            open(MainActivity.class, R.id.btn);
            // After success, another start asks nothing, so the server has seen only two requests.
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
            // Restores the shared backend and clears the running flag for any test that follows.
            System.setProperty("raltatra.host.url", BrowserStartTest.backend.url());
            TaskQueue.running.set(false);
        }
    }
}
