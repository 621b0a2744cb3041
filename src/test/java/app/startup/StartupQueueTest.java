/*
 * Checks the startup queue that ConfigCallback builds from /a/gj: a test writes a gj.json body,
 * fetches it from the Backend with AceOkHttp, and watches TaskQueue.pending and the dialogs each
 * step shows. Before each test TaskQueue's static activity and coroutine scope point at a newly
 * built ShadowActivity and its lifecycle scope, and running, pending and the task success flag are
 * cleared; the flag reads true once every step has finished. Steps covered are splash, notice,
 * update, share, bind, register key and password, plus failed configs and a browser rebuilt during
 * the key step. Helpers read the showing MessageDialog's title and message and the PopTip texts
 * owned by the current activity.
 */
package app.startup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import app.raltatra.R;
import app.raltatra.app.view.WebActivity;
import app.update.ui.ShareTask;

import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.http.AceOkHttp;
import app.raltatra.backend.Backend;
import app.update.ui.DialogHandler;

import androidx.lifecycle.LifecycleOwnerKt;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.FormatUtils;

/** The startup queue as WebActivity.onStart starts it: /a/gj from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupQueueTest {
    static Backend backend;
    static File gj;
    ActivityController<ShadowActivity> controller;
    ShadowActivity activity;

    @BeforeClass
    public static void host() throws Exception {
        File dir = Files.createTempDirectory("host").toFile();
        File settings = new File(dir, "host.json");
        // An empty settings object; these tests only need the host URL and the gj answer.
        Files.writeString(settings.toPath(), "{}");
        gj = new File(dir, "gj.json");
        // The Backend answers /a/gj from this file, so tests rewrite it before each load.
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

    @Before
    public void start() {
        TaskQueue.running.set(false);
        TaskQueue.pending.clear();
        AceConfig.INSTANCE.getTaskSuccess().set(false);
        controller = Robolectric.buildActivity(ShadowActivity.class).setup();
        activity = controller.get();
        // Steps show their dialogs on TaskQueue.activity, so it must be set before any load.
        TaskQueue.activity = activity;
        TaskQueue.coroutineScope = LifecycleOwnerKt.getLifecycleScope(activity);
    }

    @After
    public void reset() {
        // Cleared so no activity or scope leaks into the next test.
        TaskQueue.activity = null;
        TaskQueue.coroutineScope = null;
        TaskQueue.running.set(false);
        TaskQueue.pending.clear();
        AceConfig.INSTANCE.getTaskSuccess().set(false);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Moves the main looper clock forward, running delayed work such as the splash countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Asks /a/gj for the queue; returns its steps as queued, then lets the first one show. */
    List<DialogHandler> load(String body) throws Exception {
        Files.writeString(gj.toPath(), body);
        idle();
        // The callback is posted back to the main looper, so the loop below waits until that
        // looper has work, at most about five seconds.
        AceOkHttp.getInstance().get(AppLib.getHostNow() + "/a/gj", null, new ConfigCallback(activity));
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Copied before idling because steps leave pending once they run.
        List<DialogHandler> steps = new ArrayList<>(TaskQueue.pending);
        idle();
        return steps;
    }

    /** A config that fails (status other than 1, an unreadable answer) leaves running false. */
    void fail(String body) throws Exception {
        Files.writeString(gj.toPath(), body);
        // Set first so the wait below ends when the failed callback clears it; if it never does,
        // the loop gives up after about five seconds.
        TaskQueue.running.set(true);
        AceOkHttp.getInstance().get(AppLib.getHostNow() + "/a/gj", null, new ConfigCallback(activity));
        for (int i = 0; i < 500 && TaskQueue.running.get(); i++) {
            Thread.sleep(10);
        }
        idle();
    }

    static String result(String result) {
        // Wraps fields in a status 1 envelope; result("") gives {"status":1,"result":{}}, an empty
        // queue.
        return "{\"status\":1,\"result\":{" + result + "}}";
    }

    static boolean done() {
        return AceConfig.INSTANCE.getTaskSuccess().get();
    }

    List<String> tips() {
        List<String> tips = new ArrayList<>();
        for (BaseDialog d : BaseDialog.getRunningDialogList()) {
            // Filtered by owner so tips shown on another activity, such as an earlier browser, are
            // not counted.
            if (d instanceof PopTip && d.getOwnActivity() == activity) tips.add(((PopTip) d).getMessage().toString());
        }
        return tips;
    }

    String message() {
        return shown().getDialogImpl().txtDialogTip.getText().toString();
    }

    static void click(TextView button) {
        button.performClick();
        // A second of clock time lets the delayed work after a click, such as the next step
        // appearing, run.
        idleFor(1000);
    }

    MessageDialog shown() {
        MessageDialog last = null;
        for (BaseDialog d : BaseDialog.getRunningDialogList()) {
            // Keeps the last showing MessageDialog of this activity in list order; null when none.
            if (d instanceof MessageDialog && d.isShow() && d.getOwnActivity() == activity) last = (MessageDialog) d;
        }
        return last;
    }

    String title() {
        MessageDialog d = shown();
        // Null means no MessageDialog is showing, which tests use to check a step was skipped or
        // closed.
        return d == null ? null : d.getDialogImpl().txtDialogTitle.getText().toString();
    }

    @Test
    public void queueShowsStepsOneAtATimeInOrder() throws Exception {
        List<DialogHandler> steps = load(result("\"splash\":{\"time\":1},"
                + "\"notice\":{\"title\":\"N\",\"message\":\"news\",\"positiveBtn\":\"OK\",\"positiveAction\":1},"
                + "\"update\":{\"title\":\"U\",\"downUrl\":\"https://example.org/a.apk\"},"
                + "\"register\":{\"positiveBtn\":\"Go\"}"));
        // Four steps in config order: splash, notice, update, register.
        assertEquals(4, steps.size());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash is a plain Dialog, so no MessageDialog title shows while it is up.
        assertNull(title());
        // Just past the one-second splash time, after which the notice replaces it.
        idleFor(1100);
        assertFalse(splash.isShowing());
        assertEquals("N", title());
        click(shown().getDialogImpl().btnSelectPositive);
        assertEquals("U", title());
        // The notice step is done: finishing it again does not move the queue.
        steps.get(1).finish();
        idle();
        assertEquals("U", title());
        click(shown().getDialogImpl().btnSelectPositive);
        // The key step never passes with the stand-in, so the queue stays there.
        assertEquals("Key", title());
        // The key step has left pending but never finished, so success stays false.
        assertTrue(TaskQueue.pending.isEmpty());
        assertFalse(done());
    }

    @Test
    public void anEmptyQueueSucceedsAFailedOneShowsNothing() throws Exception {
        // An empty result finishes the queue straight away.
        load(result(""));
        assertTrue(done());
        AceConfig.INSTANCE.getTaskSuccess().set(false);
        // A status other than 1 is rejected even with steps in it; the body below is not JSON at
        // all.
        fail("{\"status\":0,\"result\":{\"notice\":{\"title\":\"N\"}}}");
        fail("<html>not json</html>");
        assertFalse(TaskQueue.running.get());
        assertNull(title());
        assertFalse(done());
    }

    @Test
    public void splashShowsItsImageCountsDownRunsItsActionAndEnds() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG made on the JVM side, since only its bytes are served.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            String url = server.url("/splash.png").toString();
            load(result("\"splash\":{\"url\":\"" + url + "\",\"time\":2,\"actionType\":2,\"actionExt\":\"https://example.org/\"}"));
            Dialog splash = ShadowDialog.getLatestDialog();
            ImageView image = splash.findViewById(R.id.splash_image);
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertNotNull(image.getDrawable());
            // The image is also cached under splash/ in the external cache folder with the name
            // FormatUtils derives from the URL.
            assertTrue(new File(activity.getExternalCacheDir(), "splash/" + FormatUtils.fileNameFor(url)).isFile());
            TextView time = splash.findViewById(R.id.splash_time);
            assertEquals("2s", time.getText().toString());
            // With actionType 2 a tap on the image starts an activity for actionExt while the
            // countdown goes on.
            image.performClick();
            assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
            idleFor(1000);
            assertEquals("1s", time.getText().toString());
            // One second of two is left, so the step has not finished yet.
            assertFalse(done());
            idleFor(1000);
            assertFalse(splash.isShowing());
            // At zero the splash closes and the queue, having no other step, succeeds.
            assertTrue(done());
        }
    }

    @Test
    public void shareWallCountsReturnsAfterSharingUntilItsTarget() throws Exception {
        String share = result("\"share\":{\"title\":\"S\",\"message\":\"Share us\",\"shareCount\":2,"
                + "\"shareContent\":\"hello\",\"neutralBtn\":\"Later\",\"neutralAction\":0}");
        // A stored count already at the target of 2 skips the step without showing it.
        AceConfig.INSTANCE.setShareCount(2);
        load(share);
        assertNull(title());
        assertTrue(done());

        AceConfig.INSTANCE.getTaskSuccess().set(false);
        AceConfig.INSTANCE.setShareCount(0);
        ShareTask task = (ShareTask) load(share).get(0);
        // The message carries the running count against shareCount.
        assertEquals("Share us\n(shared 0 of 2)", message());
        // Leaving and coming back without sharing counts nothing.
        click(shown().getDialogImpl().btnSelectOther);
        controller.pause();
        // Moving the share time 3000 ms back stands for time away from the app, so only a share
        // that was really started can count on resume.
        task.lastShareTime -= 3000;
        controller.resume();
        assertEquals(0, AceConfig.INSTANCE.getShareCount());
        for (int n = 1; n <= 2; n++) {
            click(shown().getDialogImpl().btnSelectPositive);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The share action goes out as a chooser wrapping the intent that carries shareContent
            // as its text.
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
            controller.pause();
            task.lastShareTime -= 3000;
            controller.resume();
            idleFor(1000);
            assertEquals(n, AceConfig.INSTANCE.getShareCount());
            // After one share the dialog shows the new count; after the second the target is met
            // and the dialog is gone.
            assertEquals(n == 1 ? "Share us\n(shared 1 of 2)" : null, n == 1 ? message() : title());
        }
        assertTrue(done());
    }

    @Test
    public void noticeShowsEachTextOnceUnlessAutoTipsAndType0IsAToast() throws Exception {
        String notice = "\"notice\":{\"title\":\"N\",\"neutralBtn\":\"More\",\"neutralAction\":2,"
                + "\"neutralExt\":\"https://example.org/n\",";
        load(result(notice + "\"message\":\"news\"}"));
        assertEquals("N", title());
        // The shown message is stored as the last notice, which decides whether the same text
        // shows again.
        assertEquals("news", AceConfig.INSTANCE.getLastNotice());
        click(shown().getDialogImpl().btnSelectOther);
        // neutralAction 2 opens neutralExt and ends the step.
        assertEquals("https://example.org/n", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(title());
        assertTrue(done());

        AceConfig.INSTANCE.getTaskSuccess().set(false);
        load(result(notice + "\"message\":\"news\"}"));
        // The same text again is skipped.
        assertNull(title());
        assertTrue(done());

        AceConfig.INSTANCE.getTaskSuccess().set(false);
        // autoTips "1" shows the notice even though its text was already seen.
        load(result(notice + "\"message\":\"news\",\"autoTips\":\"1\"}"));
        assertEquals("N", title());
        click(shown().getDialogImpl().btnSelectOther);

        AceConfig.INSTANCE.getTaskSuccess().set(false);
        load(result(notice + "\"message\":\"later news\",\"showType\":0}"));
        assertNull(title());
        // showType 0 shows the text as a tip instead of a dialog.
        assertEquals(List.of("later news"), tips());
        assertTrue(done());
    }

    @Test
    public void updateDownloadsAndAForcedOneStaysOpen() throws Exception {
        for (int forced = 0; forced <= 1; forced++) {
            AceConfig.INSTANCE.getTaskSuccess().set(false);
            load(result("\"update\":{\"title\":\"U\",\"downUrl\":\"https://example.org/a.apk\",\"forceType\":" + forced + "}"));
            // forceType 0 gives a cancelable dialog, 1 one that cannot be cancelled.
            assertEquals(forced == 0, shown().isCancelable());
            click(shown().getDialogImpl().btnSelectPositive);
            Intent download = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://example.org/a.apk", download.getDataString());
            // Both start the download and finish the queue, but a forced update keeps its dialog
            // open.
            assertEquals(forced == 1 ? "U" : null, title());
            assertTrue(done());
        }
    }

    @Test
    public void bindEntriesApplyByWhetherTheirPackageIsInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Makes com.example.installed look installed to the package manager.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        load(result("\"bind\":{\"data\":["
                + "{\"packageName\":\"com.example.installed\",\"type\":0,\"actionType\":1,\"message\":\"installed\"},"
                + "{\"packageName\":\"com.example.installed\",\"type\":1,\"actionType\":1,\"message\":\"missing\"},"
                + "{\"packageName\":\"com.example.missing\",\"type\":1,\"actionType\":2,\"title\":\"B\","
                + "\"positiveBtn\":\"OK\",\"positiveAction\":1}]}"));
        // Type 0 applies when the package is installed and type 1 when it is missing, so "missing"
        // never appears; actionType 1 shows the message as a tip.
        assertEquals(List.of("installed"), tips());
        assertEquals("B", title());
        // The third entry's actionType 2 dialog holds the queue until it is answered.
        assertFalse(done());
        click(shown().getDialogImpl().btnSelectPositive);
        assertNull(title());
        assertTrue(done());
    }

    @Test
    public void aRefusedKeyStaysOpenAndIsSentAgainOnTheNextStart() throws Exception {
        String register = result("\"register\":{\"message\":\"Enter your key\",\"positiveBtn\":\"OK\"}");
        load(register);
        MessageDialog dialog = shown();
        assertEquals("Key", title());
        assertFalse(dialog.isCancelable());
        dialog.getDialogImpl().txtInput.setText("abc");
        dialog.getDialogImpl().btnSelectPositive.performClick();
        // The secret is stored as soon as it is submitted, before the answer arrives.
        assertEquals("abc", AceConfig.INSTANCE.getRegisterSecret());
        for (int i = 0; i < 500 && tips().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(List.of("This key is not valid"), tips());
        idleFor(1000);
        // After the refusal the dialog stays open and the step stays unfinished.
        assertTrue(dialog.isShow());
        assertFalse(done());

        load(register);
        // The next start fills in the stored secret and sends it again without a click, which
        // brings a second refusal tip.
        assertEquals("abc", shown().getDialogImpl().txtInput.getText().toString());
        for (int i = 0; i < 500 && tips().size() < 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, tips().size());
        assertFalse(done());
    }

    @Test
    public void theBrowsersKeyStepStaysThroughAConfigurationChangeAndComesBackOnANewBrowser() throws Exception {
        // Written before the browser is built, since its start begins the queue.
        Files.writeString(gj.toPath(), result("\"register\":{\"message\":\"Enter your key\",\"positiveBtn\":\"OK\"}"));
        ActivityController<WebActivity> browser = Robolectric.buildActivity(WebActivity.class).setup();
        // activity is replaced so title() and shown() look at the browser's dialogs.
        activity = browser.get();
        for (int i = 0; i < 500 && title() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        MessageDialog key = shown();
        assertEquals("Key", title());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = landscape.screenHeightDp + 100;
        browser.configurationChange(landscape);
        // The same instance means the browser was not recreated and the key dialog can stay shown.
        assertSame(activity, browser.get());
        assertTrue(key.isShow());

        // The system ends the browser during the key step; the one built again asks and shows it again.
        browser.pause().stop().destroy();
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        for (int i = 0; i < 500 && title() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Key", title());
        assertFalse(done());
    }

    @Test
    public void passwordSkipsWhenStoredRefusesAWrongOneAndGoesOnWithTheRightOne() throws Exception {
        String password = result("\"password\":{\"password\":\"pw\",\"positiveBtn\":\"OK\"}");
        // A stored password equal to the configured one skips the step.
        AceConfig.INSTANCE.setPassword("pw");
        load(password);
        assertNull(title());
        assertTrue(done());

        AceConfig.INSTANCE.getTaskSuccess().set(false);
        AceConfig.INSTANCE.setPassword("");
        load(password);
        assertEquals("Password", title());
        shown().getDialogImpl().txtInput.setText("nope");
        click(shown().getDialogImpl().btnSelectPositive);
        assertEquals(List.of("Wrong password"), tips());
        assertEquals("Password", title());
        // A wrong entry shows a tip, keeps the dialog and stores nothing.
        assertEquals("", AceConfig.INSTANCE.getPassword());
        shown().getDialogImpl().txtInput.setText("pw");
        click(shown().getDialogImpl().btnSelectPositive);
        assertNull(title());
        // The right entry is stored, so the next start skips the step as in the first round.
        assertEquals("pw", AceConfig.INSTANCE.getPassword());
        assertTrue(done());
    }
}
