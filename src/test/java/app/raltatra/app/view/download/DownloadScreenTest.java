/*
 * Runs real downloads through the download engine against a local MockWebServer and checks the
 * list screen: each task's row text, its action button, long press, and the toolbar's stop, start
 * and remove-all. Tasks are added directly to the repository's coroutine scope, while the screen
 * is reached the way a user reaches it, from the browser's sniff sheet. The engine sits behind a
 * Kotlin lazy in AppComponents, so each test resets that lazy and it is rebuilt on the test's own
 * application. Status and row polling runs the main looper between short sleeps.
 */
package app.raltatra.app.view.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadRequest;
import app.download.core.AddDownloadCoroutine;
import app.download.core.DownloadRepository;
import app.raltatra.R;
import app.raltatra.app.view.WebActivity;
import app.raltatra.backend.Backend;
import components.AppComponents;
import sniff.SniffFragment;
import util.FormatUtils;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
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

/** The download list screen, opened from the sniff sheet's menu, over tasks the engine runs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    /**
     * Filled once from a fixed seed, so every download can be checked byte for byte against it.
     */
    static final byte[] DATA = new byte[200_000];
    /**
     * A concurrent set, because the server's dispatcher runs on its own thread.
     */
    static final Set<String> failOnce = ConcurrentHashMap.newKeySet();
    static MockWebServer server;
    static Backend backend;
    /**
     * The lazy's initializer, captured once and put back on each reset.
     */
    static Object factory;
    DownloadRepository repo;
    ActivityController<DownloadActivity> list;
    DownloadActivity screen;
    File dir;

    @BeforeClass
    public static void serve() throws Exception {
        // Random with seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(DATA);
        File host = Files.createTempDirectory("host").toFile();
        File gj = new File(host, "gj.json");
        Files.writeString(gj.toPath(), "{\"status\":1,\"result\":{}}");
        // showSniff 1 makes the sniff button visible in the browser.
        Files.writeString(new File(host, "host.json").toPath(), "{\"app\":{\"result\":{\"showSniff\":1}}}");
        backend = new Backend(0, Map.of("/a/gj", gj));
        System.setProperty("raltatra.host.config", new File(host, "host.json").getPath());
        System.setProperty("raltatra.host.url", backend.url());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // remove returns true only while the path is still in the set, so a listed path
                // fails once and then serves normally.
                if (failOnce.remove(path)) {
                    return new MockResponse().setResponseCode(404);
                }
                // A playlist of three segments, each served by the next branch.
                if (path.equals("/hls/index.m3u8")) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                            .setBody("#EXTM3U\n#EXTINF:2,\ns0.ts\n#EXTINF:2,\ns1.ts\n#EXTINF:2,\ns2.ts\n#EXT-X-ENDLIST\n");
                }
                if (path.startsWith("/hls/")) {
                    // Each segment is 2,000 bytes sent 200 at a time every 50 ms, about half a
                    // second per segment.
                    return new MockResponse().setBody(new Buffer().write(DATA, 0, 2000)).throttleBody(200, 50, TimeUnit.MILLISECONDS);
                }
                String range = request.getHeader("Range");
                // Every non-digit is dropped to get the start offset, so "bytes=1500-" asks for
                // data from offset 1500.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // A ranged request gets 206 and DATA from that offset, and others get 200 and all
                // 200,000 bytes. /slow sends this body 2,048 bytes every 50 ms, about five seconds
                // in all.
                MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(DATA, from, DATA.length)));
                // /busy is 2 MB in 1 KB parts, so its progress reaches the listeners about every millisecond.
                return path.startsWith("/slow") ? response.throttleBody(2048, 50, TimeUnit.MILLISECONDS)
                        : path.startsWith("/busy") ? new MockResponse().setBody(busy()).throttleBody(1024, 1, TimeUnit.MILLISECONDS) : response;
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /**
     * Ten copies of DATA, 2,000,000 bytes; it is called again later to build the expected file.
     */
    static Buffer busy() {
        Buffer body = new Buffer();
        for (int i = 0; i < 10; i++) body.write(DATA);
        return body;
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
        backend.stop();
        System.clearProperty("raltatra.host.config");
        System.clearProperty("raltatra.host.url");
    }

    /** Like a new process: AppComponents builds its download holder anew, on this test's App, on next use. */
    @After
    public void newProcess() throws Exception {
        // The lazy is reached through reflection on its private fields.
        Object lazy = AppComponents.downloadClientLazy;
        Field initializer = lazy.getClass().getDeclaredField("initializer");
        Field value = lazy.getClass().getDeclaredField("_value");
        initializer.setAccessible(true);
        value.setAccessible(true);
        // Kotlin's synchronized lazy clears its initializer once it holds a value. The first call,
        // made before any use, keeps the initializer, and every call sets it back together with
        // the uninitialized marker.
        factory = factory == null ? initializer.get(lazy) : factory;
        initializer.set(lazy, factory);
        value.set(lazy, UNINITIALIZED_VALUE.INSTANCE);
    }

    @Before
    public void start() throws Exception {
        // Also runs before the first use, so even the first test gets an engine built on its own
        // App.
        newProcess();
        repo = AppComponents.getDownloadClient().getDownloader();
        // Where the sniff sheet saves downloads.
        dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // Created if missing so the engine has a folder to write to.
        dir.mkdirs();
    }

    /** As the program: the browser's sniff button shows the sheet, whose menu item opens the list. */
    void open() {
        // A browser built with no intent; the host settings have showSniff on.
        ActivityController<WebActivity> browser = Robolectric.buildActivity(WebActivity.class).setup();
        WebActivity web = browser.get();
        web.findViewById(R.id.fab_sniff).performClick();
        idle();
        SniffFragment sheet = (SniffFragment) web.getSupportFragmentManager().findFragmentByTag("sniff");
        Toolbar bar = sheet.requireView().findViewById(R.id.sniff_toolbar);
        // The sheet's download item starts the list screen, which the test builds from the
        // recorded intent.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.sniff_download, 0));
        Intent intent = shadowOf(web).getNextStartedActivity();
        // The list covers the browser, which stops (its loading spinner no longer animates).
        browser.pause().stop();
        list = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        screen = list.get();
        idle();
    }

    void add(long id, String path, String name) {
        // Launches the engine's add coroutine on the repository's scope with the given id, a
        // loopback URL on the mock server, the download folder, the file name and no headers.
        BuildersKt.launch(repo.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AddDownloadCoroutine(repo,
                id, new DownloadRequest("http://127.0.0.1:" + server.getPort() + path, dir.getPath(), name, Map.of()), null));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws Exception {
        // Waits up to 400 rounds of 25 ms, about 10 seconds, before the condition must hold.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    int status(long id) {
        // Returns -1 when there is no record under that id.
        return repo.dao.getById(id) == null ? -1 : repo.dao.getById(id).status;
    }

    View rowView(String name) {
        RecyclerView list = screen.findViewById(R.id.down_rv);
        // A row added at the top lands above the viewport, as on a device: scroll up to see it.
        list.scrollToPosition(0);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the text of their name field.
            if (text(list.getChildAt(i), R.id.down_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** "status|progress|action" of the shown row with this name, or null. */
    String row(String name) {
        View row = rowView(name);
        // The three fields are joined with | so that one regex can match a whole row.
        return row == null ? null : text(row, R.id.down_status) + "|" + text(row, R.id.down_process) + "|" + text(row, R.id.down_action);
    }

    boolean shows(String name, String regex) {
        String row = row(name);
        // A missing row never matches.
        return row != null && row.matches(regex);
    }

    void action(String name) {
        rowView(name).findViewById(R.id.down_action).performClick();
        idle();
    }

    /** The dialog just shown; confirms it after ticking its "also delete the file" box if asked. */
    static void confirm(boolean tick) {
        List<BaseDialog> shown = BaseDialog.getRunningDialogList();
        // The newest running dialog is the one the last action opened.
        MessageDialog dialog = (MessageDialog) shown.get(shown.size() - 1);
        assertTrue(dialog.isShow());
        if (tick) {
            // remove_check is the box; when it is ticked, the file is removed too.
            dialog.getCustomView().findViewById(R.id.remove_check).performClick();
        }
        dialog.getDialogImpl().btnSelectPositive.performClick();
        idle();
    }

    String size() {
        // The size text that a finished 200,000-byte row must show.
        return FormatUtils.toFileSize(DATA.length);
    }

    @Test
    public void eachTaskIsARowWithNameStatusProgressAndActionFollowingItsProgress() throws Exception {
        add(1, "/file.bin", "done.bin");
        add(2, "/file.bin", "gone.bin");
        // Both tasks finish before the screen opens.
        await(() -> status(1) == 5 && status(2) == 5);
        // Deleting one finished file makes its row report the missing file instead of its size.
        new File(dir, "gone.bin").delete();
        open();
        await(() -> row("done.bin") != null && row("gone.bin") != null);
        // A finished row shows the size, then the file's path, then Open.
        assertEquals(size() + "|" + dir.getPath() + "/done.bin|Open", row("done.bin"));
        assertEquals("The file no longer exists|" + dir.getPath() + "/gone.bin|Open", row("gone.bin"));

        add(3, "/slow.bin", "slow.bin");
        add(4, "/hls/index.m3u8", "video.m3u8");
        // While running, the slow download shows bytes done in KB against the full size and offers
        // Pause.
        await(() -> shows("slow.bin", "Downloading\\|[^|]+ KB/" + size() + "\\|Pause"));
        // The playlist task counts segments, showing 1 or 2 of 3 while it runs.
        await(() -> shows("video.m3u8", "Downloading\\|[12]/3\\|Pause"));
        await(() -> (size() + "|" + dir.getPath() + "/slow.bin|Open").equals(row("slow.bin")));
        // The finished playlist task shows as video.mp4 with its size in KB.
        await(() -> shows("video.mp4", "[^|]+ KB\\|" + dir.getPath() + "/video.mp4\\|Open"));
    }

    @Test
    public void aDownloadRunningWhileTheListOpensAndClosesFinishesWithItsBytes() throws Exception {
        open();
        add(11, "/busy.bin", "busy.bin");
        // Waits until the task is in status 10 with some bytes written.
        await(() -> status(11) == 10 && repo.dao.getById(11).progress > 0);
        // Destroys and rebuilds the screen for as long as the status stays 10, so listeners are
        // dropped and added while progress keeps arriving.
        while (status(11) == 10) {
            list.pause().stop().destroy();
            list = Robolectric.buildActivity(DownloadActivity.class, screen.getIntent()).setup();
            screen = list.get();
            idle();
        }
        await(() -> status(11) == 5);
        // The file must match the ten copies byte for byte.
        assertTrue(Arrays.equals(busy().readByteArray(), Files.readAllBytes(new File(dir, "busy.bin").toPath())));
    }

    @Test
    public void rowActionPausesResumesRetriesAndOpensTheFinishedFile() throws Exception {
        // The first request for /clip.bin gets a 404.
        failOnce.add("/clip.bin");
        open();
        add(5, "/clip.bin", "clip.mp4");
        add(6, "/slow.bin", "slow.bin");
        // The failed task shows no bytes and offers Retry.
        await(() -> "Failed|0 B/0 B|Retry".equals(row("clip.mp4")) && shows("slow.bin", "Downloading\\|.*\\|Pause"));
        // The first press pauses the download; the second press, two lines down, resumes it.
        action("slow.bin");
        await(() -> shows("slow.bin", "Paused\\|.*\\|Resume"));
        action("slow.bin");
        // Retry restarts the failed task, and its next request succeeds.
        action("clip.mp4");
        await(() -> shows("slow.bin", ".*\\|Open") && shows("clip.mp4", ".*\\|Open"));
        // After the pause and resume, the file still holds exactly DATA.
        assertTrue(Arrays.equals(DATA, Files.readAllBytes(new File(dir, "slow.bin").toPath())));

        // Open on a finished row asks first; confirming without ticking the box starts a chooser
        // around a view intent.
        action("clip.mp4");
        confirm(false);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the .mp4 name.
        assertEquals("video/mp4", view.getType());
        // The viewer is granted read access to the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content://app.raltatra.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // The provider serves the finished file under that URI.
        try (Cursor file = screen.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("clip.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(DATA.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // With the file gone, the same action shows a tip instead of opening anything.
        new File(dir, "clip.mp4").delete();
        action("clip.mp4");
        confirm(false);
        List<BaseDialog> shown = BaseDialog.getRunningDialogList();
        assertEquals("The file no longer exists", ((PopTip) shown.get(shown.size() - 1)).getMessage().toString());
    }

    @Test
    public void longPressAsksThenRemovesTheRowAndWhenTickedTheFile() throws Exception {
        add(7, "/file.bin", "keep.bin");
        add(8, "/file.bin", "drop.bin");
        await(() -> status(7) == 5 && status(8) == 5);
        open();
        await(() -> row("keep.bin") != null && row("drop.bin") != null);
        // A long press asks to remove the row; left unticked, the record goes and the file stays.
        rowView("keep.bin").performLongClick();
        idle();
        confirm(false);
        await(() -> row("keep.bin") == null && status(7) == -1);
        assertTrue(new File(dir, "keep.bin").exists());
        rowView("drop.bin").performLongClick();
        idle();
        // When the box is ticked, the file is deleted as well.
        confirm(true);
        await(() -> row("drop.bin") == null && status(8) == -1);
        assertFalse(new File(dir, "drop.bin").exists());
    }

    @Test
    public void toolbarStopsStartsAndRemovesAllAndTheArrowCloses() throws Exception {
        open();
        add(9, "/slow.bin", "a.bin");
        add(10, "/slow.bin", "b.bin");
        await(() -> shows("a.bin", ".*\\|Pause") && shows("b.bin", ".*\\|Pause"));
        Toolbar bar = screen.findViewById(R.id.down_toolbar);
        // down_stop pauses every running task.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.down_stop, 0));
        await(() -> shows("a.bin", "Paused\\|.*\\|Resume") && shows("b.bin", "Paused\\|.*\\|Resume"));
        // down_start resumes them through to completion.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.down_start, 0));
        await(() -> shows("a.bin", ".*\\|Open") && shows("b.bin", ".*\\|Open"));
        // down_remove asks once; with the box ticked it removes every record, row and file.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.down_remove, 0));
        idle();
        confirm(true);
        await(() -> ((RecyclerView) screen.findViewById(R.id.down_rv)).getChildCount() == 0 && repo.dao.getAll().isEmpty());
        assertFalse(new File(dir, "a.bin").exists() || new File(dir, "b.bin").exists());

        // The navigation arrow is the toolbar's one ImageButton.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        // Clicking the arrow finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
