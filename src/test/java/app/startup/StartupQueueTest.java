package app.startup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        Files.writeString(settings.toPath(), "{}");
        gj = new File(dir, "gj.json");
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
        controller = Robolectric.buildActivity(ShadowActivity.class).setup();
        activity = controller.get();
        TaskQueue.activity = activity;
        TaskQueue.coroutineScope = LifecycleOwnerKt.getLifecycleScope(activity);
        TaskQueue.running.set(false);
        TaskQueue.pending.clear();
        AceConfig.INSTANCE.getTaskSuccess().set(false);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Asks /a/gj for the queue; returns its steps as queued, then lets the first one show. */
    List<DialogHandler> load(String body) throws Exception {
        Files.writeString(gj.toPath(), body);
        idle();
        AceOkHttp.getInstance().get(AppLib.getHostNow() + "/a/gj", null, new ConfigCallback(activity));
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        List<DialogHandler> steps = new ArrayList<>(TaskQueue.pending);
        idle();
        return steps;
    }

    static MessageDialog shown() {
        MessageDialog last = null;
        for (BaseDialog d : BaseDialog.getRunningDialogList()) {
            if (d instanceof MessageDialog && d.isShow()) last = (MessageDialog) d;
        }
        return last;
    }

    static String title() {
        MessageDialog d = shown();
        return d == null ? null : d.getDialogImpl().txtDialogTitle.getText().toString();
    }

    @Test
    public void queueShowsStepsOneAtATimeInOrder() throws Exception {
        List<DialogHandler> steps = load("{\"status\":1,\"result\":{"
                + "\"splash\":{\"time\":1},"
                + "\"notice\":{\"title\":\"N\",\"message\":\"news\",\"positiveBtn\":\"OK\",\"positiveAction\":1},"
                + "\"update\":{\"title\":\"U\",\"downUrl\":\"https://example.org/a.apk\"},"
                + "\"register\":{\"positiveBtn\":\"Go\"}}}");
        assertEquals(4, steps.size());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNull(title());
        idleFor(1100);
        assertFalse(splash.isShowing());
        assertEquals("N", title());
        shown().getDialogImpl().btnSelectPositive.performClick();
        idleFor(1000);
        assertEquals("U", title());
        // The notice step is done: finishing it again does not move the queue.
        steps.get(1).finish();
        idle();
        assertEquals("U", title());
        shown().getDialogImpl().btnSelectPositive.performClick();
        idleFor(1000);
        assertEquals("Key", title());
        assertTrue(TaskQueue.pending.isEmpty());
        assertFalse(AceConfig.INSTANCE.getTaskSuccess().get());
    }
}
