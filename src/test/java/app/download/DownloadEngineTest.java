/*
 * Exercises the download engine end to end against a local MockWebServer: direct files, HLS
 * playlists with plain and AES-128 segments, pause and resume, stop and start all, removal,
 * restart recovery, and failure with retry. Each test resets the lazy holder in AppComponents to
 * mimic a fresh process, takes the DownloadRepository from it, launches repository coroutines on
 * its scope, then polls stored rows for a status. Bodies come from seeded random bytes so server
 * and assertions agree, and static maps let tests inject one-shot responses and read back what the
 * server saw.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelKt;

import app.download.core.AddDownloadCoroutine;
import app.download.core.DownloadRepository;
import app.download.core.PauseDownloadBlock;
import app.download.core.RemoveDownloadBlock;
import app.download.core.ResumeDownloadBlock;
import app.download.core.RetryDownloadBlock;
import app.download.core.StartAllCoroutine;
import app.download.core.StopAllCoroutine;
import app.download.core.RemoveAllBlock;
import app.download.list.DownloadInitCoroutine;
import app.download.list.DownloadViewModel;
import components.AppComponents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloads through AppComponents -> DownloadClientHolder -> DownloadRepository. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * 300,000 seeded bytes; at the /slow throttle of 16,384 bytes per 40 ms they need 19 periods,
     * about 0.76 s, long enough to pause mid-transfer.
     */
    static final byte[] DATA = bytes(1, 300_000);
    /**
     * AES-128 key and IV, 16 bytes each; the playlist announces this IV and key.bin serves this
     * key.
     */
    static final byte[] KEY = bytes(2, 16);
    static final byte[] IV = bytes(3, 16);
    /**
     * Sizes 1000, 777 and 50 are none a multiple of 16, so each encrypted segment carries PKCS5
     * padding (1008, 784 and 64 bytes) that decryption must strip.
     */
    static final byte[][] SEG = {bytes(4, 1000), bytes(5, 777), bytes(6, 50)};
    /**
     * Per-path queues of responses, each served once before the default answer; once empty the
     * path behaves normally. Static, so shared by all tests.
     */
    static final Map<String, Queue<MockResponse>> once = new ConcurrentHashMap<>();
    /**
     * The X-Test header per path ("null" when absent, through String.valueOf) and the last Range
     * header per path.
     */
    static final Map<String, String> seen = new ConcurrentHashMap<>();
    static MockWebServer server;
    static String base;
    static Object factory;
    DownloadRepository repo;
    File dir;

    /**
     * The same seed gives the same bytes on every call and run.
     */
    static byte[] bytes(int seed, int n) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    /**
     * Encrypts as an HLS AES-128 segment is: CBC with PKCS5 padding, using KEY and IV.
     */
    static byte[] aes(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(plain);
    }

    static MockResponse body(byte[] b) {
        return new MockResponse().setBody(new Buffer().write(b));
    }

    @BeforeClass
    public static void serve() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String range = request.getHeader("Range");
                // Recorded before answering, so one-shot and failing requests are seen too.
                seen.put(path + " test", String.valueOf(request.getHeader("X-Test")));
                if (range != null) {
                    seen.put(path + " range", range);
                }
                // A queued one-shot response wins over everything below.
                Queue<MockResponse> next = once.get(path);
                if (next != null && !next.isEmpty()) {
                    return next.poll();
                }
                try {
                    switch (path) {
                        // Segment URIs in three forms, relative, absolute path and full URL, with
                        // blank lines between entries; all resolve to /hls/segN.ts.
                        case "/hls/index.m3u8":
                            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                                    .setBody("#EXTM3U\n#EXT-X-TARGETDURATION:2\n\n#EXTINF:2,\nseg0.ts\n\n#EXTINF:2,\n"
                                            + "/hls/seg1.ts\n#EXTINF:2,\n" + base + "/hls/seg2.ts\n#EXT-X-ENDLIST\n");
                        // Key URI relative to the playlist, IV as 32 hex digits; no ENDLIST tag.
                        case "/aes/index.m3u8":
                            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                                    .setBody("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x"
                                            + String.format("%032x", new java.math.BigInteger(1, IV)) + "\n#EXTINF:2,\nseg0.ts\n#EXTINF:2,\nseg1.ts\n");
                        // A valid playlist with no segments.
                        case "/empty.m3u8":
                            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody("#EXTM3U\n#EXT-X-ENDLIST\n");
                        case "/aes/key.bin":
                            return body(KEY);
                        case "/aes/seg0.ts":
                            return body(aes(SEG[0]));
                        case "/aes/seg1.ts":
                            return body(aes(SEG[1]));
                        default:
                            if (path.startsWith("/hls/seg")) {
                                // "/hls/seg" is 8 characters, so index 8 is the digit:
                                // /hls/seg2.ts gives SEG[2].
                                return body(SEG[path.charAt(8) - '0']);
                            }
                    }
                } catch (Exception e) {
                    // aes throws checked exceptions, which dispatch cannot declare.
                    throw new RuntimeException(e);
                }
                // Any other path is DATA, from the asked range on; /slow* paths come slowly.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse response = body(java.util.Arrays.copyOfRange(DATA, from, DATA.length))
                        .setResponseCode(range == null ? 200 : 206);
                return path.startsWith("/slow") ? response.throttleBody(16_384, 40, TimeUnit.MILLISECONDS) : response;
            }
        });
        // Port 0 lets the system pick a free loopback port; base is built after start, once the
        // port is known.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
    }

    /** Like a new process: AppComponents builds its holder anew, on this test's App, on next use. */
    static void newProcess() throws Exception {
        // downloadClientLazy is a Kotlin synchronized lazy, which drops its initializer after the
        // first evaluation; so the factory is captured once while still present and put back on
        // every reset.
        Object lazy = AppComponents.downloadClientLazy;
        Field initializer = lazy.getClass().getDeclaredField("initializer");
        Field value = lazy.getClass().getDeclaredField("_value");
        initializer.setAccessible(true);
        value.setAccessible(true);
        if (factory == null) {
            factory = initializer.get(lazy);
        }
        // Null means the lazy was evaluated before the first capture, so it cannot be rebuilt.
        assertNotNull("AppComponents was used before without a reset", factory);
        initializer.set(lazy, factory);
        // Marks the lazy unevaluated; the next getDownloadClient runs the factory again and builds
        // a new holder and repository.
        value.set(lazy, UNINITIALIZED_VALUE.INSTANCE);
    }

    @Before
    public void start() throws Exception {
        newProcess();
        repo = AppComponents.getDownloadClient().getDownloader();
        // A new temp directory per test keeps same-named files of different tests apart.
        dir = Files.createTempDirectory("dl").toFile();
    }

    /** Leaves AppComponents reset for the next test class of the run. */
    @After
    public void end() throws Exception {
        newProcess();
    }

    void launch(Function2<Object, Object, Object> block) {
        // The blocks are suspend lambdas taking a scope and a continuation; the raw cast lets them
        // launch on the repository's scope.
        BuildersKt.launch(repo.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) block);
    }

    void add(long id, String path, String name) {
        // Every request carries X-Test: 1, which the server records per path.
        launch(new AddDownloadCoroutine(repo, id, new DownloadRequest(base + path, dir.getPath(), name, Map.of("X-Test", "1")), null));
    }

    DownloadModel row(long id) {
        return repo.dao.getById(id);
    }

    int status(long id) {
        DownloadModel model = row(id);
        // -1 when the row is absent, as after removal.
        return model == null ? -1 : model.status;
    }

    byte[] file(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls up to 600 × 25 ms = 15 s, running main-looper work each round so main-thread
        // updates land; the final assert fails the test on timeout.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void directDownloadIsStoredRunsReportsProgressAndFinishesWithItsBytes() throws Exception {
        DownloadViewModel model = new DownloadViewModel();
        try {
            add(1, "/file.bin", "file.bin");
            // Status 5 is what each test waits for before reading a finished file.
            await(() -> status(1) == 5);
            assertArrayEquals(DATA, file("file.bin"));
            // The .tmp file beside the output is gone once done.
            assertFalse(new File(dir, "file.bin.tmp").exists());
            // Progress and total count bytes here: 300,000 of 300,000.
            assertEquals(DATA.length, row(1).progress);
            assertEquals(DATA.length, row(1).total);
            assertEquals("1", seen.get("/file.bin test"));
            // The view model's list fills through the main looper and shows the same finished row.
            await(() -> model.beans.getValue() != null && model.beans.getValue().get(0).status == 5);
            assertEquals(DATA.length, model.beans.getValue().get(0).progress);
        } finally {
            // Clears the model even when an assert fails.
            model.onCleared();
        }
    }

    @Test
    public void hlsSegmentsAreFetchedMergedAndDecrypted() throws Exception {
        add(2, "/hls/index.m3u8", "video.m3u8");
        add(3, "/aes/index.m3u8", "aes.m3u8");
        await(() -> status(2) == 5 && status(3) == 5);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] segment : SEG) {
            all.write(segment);
        }
        // Saved as .mp4 though named .m3u8, holding the three segment bodies joined in playlist
        // order.
        assertArrayEquals(all.toByteArray(), file("video.mp4"));
        // The working folder named after the download is removed.
        assertFalse(new File(dir, "video_download").exists());
        DownloadModel video = row(2);
        assertEquals("video.mp4", video.name);
        assertTrue(video.m3u8);
        // For HLS, progress and total count segments: 3 of 3.
        assertEquals(3, video.progress);
        assertEquals(3, video.total);
        all.reset();
        all.write(SEG[0]);
        all.write(SEG[1]);
        // The AES download decrypts to the plain segments joined.
        assertArrayEquals(all.toByteArray(), file("aes.mp4"));
    }

    @Test
    public void pauseStopsATaskResumeFinishesItRemoveDeletesRowAndFile() throws Exception {
        add(4, "/slow4.bin", "slow.bin");
        // Waits for some bytes so the pause lands mid-transfer.
        await(() -> row(4) != null && row(4).progress > 0);
        launch(new PauseDownloadBlock(repo, 4, null));
        await(() -> status(4) == 6);
        File temp = new File(dir, "slow.bin.tmp");
        // The temp file length stays the same over 300 ms, so the transfer really stopped.
        Thread.sleep(100);
        long length = temp.length();
        Thread.sleep(300);
        assertEquals(length, temp.length());
        assertEquals(6, status(4));

        launch(new ResumeDownloadBlock(repo, 4, null));
        await(() -> status(4) == 5);
        assertArrayEquals(DATA, file("slow.bin"));
        // Resume sent a Range header, so the server answered from the kept offset.
        assertTrue(seen.containsKey("/slow4.bin range"));

        // true also deletes the file; RemoveAllBlock below passes false and the files stay.
        launch(new RemoveDownloadBlock(repo, 4, true, null));
        await(() -> row(4) == null);
        assertFalse(new File(dir, "slow.bin").exists());
    }

    @Test
    public void stopAllStartAllAndRemoveAllKeepingFiles() throws Exception {
        add(6, "/slow6.bin", "a.bin");
        add(7, "/slow7.bin", "b.bin");
        // Both must be mid-transfer so stop-all has something to pause.
        await(() -> row(6) != null && row(6).progress > 0 && row(7) != null && row(7).progress > 0);
        launch(new StopAllCoroutine(repo, null));
        await(() -> status(6) == 6 && status(7) == 6);
        launch(new StartAllCoroutine(repo, null));
        await(() -> status(6) == 5 && status(7) == 5);
        assertArrayEquals(DATA, file("a.bin"));
        assertArrayEquals(DATA, file("b.bin"));
        launch(new RemoveAllBlock(repo, false, null));
        await(() -> repo.dao.getAll().isEmpty());
        assertTrue(new File(dir, "a.bin").exists() && new File(dir, "b.bin").exists());
    }

    @Test
    public void tasksComeBackAfterARestartRunningOnesPausedAndListedNewestFirst() throws Exception {
        add(8, "/file.bin", "done.bin");
        await(() -> status(8) == 5);
        add(9, "/slow9.bin", "cut.bin");
        // 10 while running, with bytes already written.
        await(() -> status(9) == 10 && row(9).progress > 0);
        // The process ends mid-download: the runner stops, its row stays at 10.
        repo.tasks.get(9L).active.set(false);

        newProcess();
        DownloadRepository again = AppComponents.getDownloadClient().getDownloader();
        assertEquals(5, again.dao.getById(8).status);
        // On rebuild the finished row stays 5 and the interrupted one becomes 6.
        assertEquals(6, again.dao.getById(9).status);

        DownloadViewModel model = new DownloadViewModel();
        try {
            new DownloadInitCoroutine(model).launch(ViewModelKt.getViewModelScope(model));
            await(() -> model.beans.getValue() != null);
            List<DownloadModel> list = model.beans.getValue();
            assertEquals(2, list.size());
            // Listed newest first: 9 before 8.
            assertEquals(9, list.get(0).downloadId);
            assertEquals(8, list.get(1).downloadId);
        } finally {
            model.onCleared();
        }
    }

    @Test
    public void notFoundDroppedConnectionOrEmptyPlaylistFailsAndRetryRecovers() throws Exception {
        // The first request for /gone.bin gets 404; later ones get DATA.
        once.put("/gone.bin", new ArrayDeque<>(List.of(new MockResponse().setResponseCode(404))));
        // The first two requests for /cut.bin get these in order, the second dropping the
        // connection mid-body; later ones get DATA.
        once.put("/cut.bin", new ArrayDeque<>(List.of(body(DATA),
                body(DATA).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))));
        add(10, "/gone.bin", "gone.bin");
        add(11, "/cut.bin", "cut.bin");
        add(12, "/empty.m3u8", "empty.m3u8");
        // An HLS key that is not found fails the download, not only its segments.
        once.put("/aes/key.bin", new ArrayDeque<>(List.of(new MockResponse().setResponseCode(404))));
        add(13, "/aes/index.m3u8", "key.m3u8");
        // All four end with status 4.
        await(() -> status(10) == 4 && status(11) == 4 && status(12) == 4 && status(13) == 4);

        launch(new RetryDownloadBlock(repo, 10, null));
        launch(new RetryDownloadBlock(repo, 11, null));
        launch(new RetryDownloadBlock(repo, 13, null));
        // Retries succeed because the one-shot queues are now empty and the default answers apply.
        await(() -> status(10) == 5 && status(11) == 5 && status(13) == 5);
        assertArrayEquals(DATA, file("gone.bin"));
        assertArrayEquals(DATA, file("cut.bin"));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(SEG[0]);
        plain.write(SEG[1]);
        // The key is served on retry, so the segments decrypt.
        assertArrayEquals(plain.toByteArray(), file("key.mp4"));
        // A playlist with no segments stays failed.
        assertEquals(4, status(12));
    }
}
