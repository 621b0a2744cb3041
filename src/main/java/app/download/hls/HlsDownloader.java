/*
 * Downloads an HLS stream into one mp4 file. start fetches the playlist at model.url, resolves
 * segment URIs through M3u8Playlist, fetches key bytes and reads the IV from key tags, stores key
 * and IV in a "<name>_download" folder under model.path, and saves each segment there as
 * "<index>.ts". finishDownload then reads key and IV back, mergeSegments joins and decrypts the
 * segments into a temp file, and that file is renamed to the final output. model is shared state
 * whose status, total, progress and name change along the way, with onUpdate called after status
 * and name changes. A start with status 9 goes straight to the merge, and segment files already on
 * disk are not fetched again.
 */
package app.download.hls;

import app.download.core.Downloader;
import app.download.core.TaskControl;
import app.io.filetree.LineSequence;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.download.DownloadModel;

import app.net.SharedState;

import okhttp3.Response;
import okhttp3.ResponseBody;

import util.FormatUtils;

public final class HlsDownloader implements Downloader {
    /**
     * Receives the number of segments finished so far, from 1 up to the segment count.
     */
    public final Function1<Long, Unit> onProgress;
    /**
     * Called with no arguments after model fields change, so observers reread model.
     */
    public final Function0<Unit> onUpdate;
    /**
     * ensureActive is called before each step, each segment and each buffer write, so cancellation
     * can stop the work at those points.
     */
    public final TaskControl task;
    /**
     * Supplies url, headers, proxy, name and path, and receives status, total, progress and the
     * final name.
     */
    public final DownloadModel model;

    /**
     * Joins segment files 0..segmentCount-1 in order into outputFile; an empty key writes the
     * bytes as they are, any other key decrypts each segment with AES-CBC and the hex IV.
     */
    public final void mergeSegments(
            File outputFile,
            String tsDir,
            long segmentCount,
            byte[] key,
            String iv
    ) {
        try {
            // The key is raw bytes (16, 24 or 32) and the IV up to 32 hex digits, or init throws.
            byte[] ivBytes = new byte[16];
            // %32s left-pads with spaces to 32 characters, which become zeros; for example "1A"
            // becomes 30 zeros then "1A", so bytes 0 to 14 are 0 and byte 15 is 0x1A.
            String ivHex = String.format("%32s", iv).replace(' ', '0');
            for (int b = 0; b < 16; b++) {
                // Each pair of hex digits becomes one byte, taken from the first 32 characters; a
                // non-hex character makes parseInt throw NumberFormatException.
                ivBytes[b] = (byte) Integer.parseInt(ivHex.substring(2 * b, 2 * b + 2), 16);
            }

            // Checked before the output file is opened, since opening it creates or truncates that
            // file.
            task.ensureActive(); // Check if already canceled

            OutputStream outputStream = new FileOutputStream(outputFile);
            final BufferedOutputStream finalStream = new BufferedOutputStream(outputStream);

            try {
                // Segments are read strictly by index from 0, so output order follows playlist
                // order.
                for (long i = 0; i < segmentCount; i++) {
                    task.ensureActive(); // Check if canceled

                    // Read and decrypt each TS segment
                    String tsFilename = i + ".ts";
                    File tsFile = new File(tsDir, tsFilename);

                    // A gap in the numbering stops the merge with an IOException; finishDownload
                    // then skips the rename and keeps the temp folder.
                    if (!tsFile.exists()) {
                        throw new IOException("Ts loss");
                    }

                    InputStream inputStream = new FileInputStream(tsFile);
                    // Each segment is encrypted and padded on its own, so each gets a fresh cipher.
                    if (key.length != 0) {
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
                        inputStream = new CipherInputStream(inputStream, cipher);
                    }

                    // Works like Kotlin's use: the segment stream is closed whether the copy
                    // succeeds or fails, and an error while closing is added to the copy error as
                    // suppressed.
                    try {
                        ByteStreamsKt.copyTo(inputStream, finalStream, 8192);
                    } catch (Throwable throwable) {
                        try {
                            throw throwable;
                        } finally {
                            CloseableKt.closeFinally(inputStream, throwable);
                        }
                    }
                    CloseableKt.closeFinally(inputStream, null);
                }
            } catch (Throwable thrownError) {
                // The output stream is closed on any failure as well, then the error goes on to
                // sneakyThrow.
                try {
                    throw thrownError; // Propagate any errors
                } finally {
                    CloseableKt.closeFinally(finalStream, thrownError);
                }
            }
            // An output file is not complete before this close.
            CloseableKt.closeFinally(finalStream, null);
        } catch (Throwable thrown) {
            // Rethrows the same throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns the segment files in tempDir into the final file: merge into the temp output, rename,
     * record the new name, then delete tempDir. Any error is rethrown, and tempDir with its key,
     * iv and .ts files is left in place.
     */
    public final void finishDownload(File tempDir, long segmentCount) {
        try {
            File outputFile = FormatUtils.tempOutputFile(model);
            // Clears an output left from an earlier merge; a missing file is not an error here.
            outputFile.delete();

            // Read encryption key and IV if they exist
            Object keyResult;
            try {
                keyResult = FilesKt.readBytes(new File(tempDir, "key"));
            } catch (Throwable t) {
                keyResult = ResultKt.createFailure(t);
            }
            // A read failure becomes an empty key, and an empty key makes mergeSegments copy
            // segments without decryption.
            byte[] key = (byte[]) (keyResult instanceof Result.Failure ? null : keyResult);
            key = key == null ? new byte[0] : key;

            Object ivResult;
            try {
                ivResult = FilesKt.readText(new File(tempDir, "iv"), Charsets.UTF_8);
            } catch (Throwable t) {
                ivResult = ResultKt.createFailure(t);
            }

            String iv = (String) (ivResult instanceof Result.Failure ? null : ivResult);
            // A missing IV file gives an empty IV, which mergeSegments reads as all zeros.
            iv = iv == null ? "" : iv;

            Object mergeResult;
            try {
                // Segment files are looked up by name in this path, matching the "<index>.ts"
                // files start writes.
                String tsDir = tempDir.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(tsDir, "dir.absolutePath");
                mergeSegments(outputFile, tsDir, segmentCount, key, iv);
                mergeResult = Unit.INSTANCE;
            } catch (Throwable t) {
                mergeResult = ResultKt.createFailure(t);
            }

            // Rename, name update and cleanup run only after a successful merge.
            if (!(mergeResult instanceof Result.Failure)) {
                File finalFile = FormatUtils.outputFile(model, 0, "mp4");

                // A failed rename fails the download, so model.name and the temp folder stay.
                if (!outputFile.renameTo(finalFile)) {
                    throw new IOException("Cannot rename " + outputFile + " to " + finalFile);
                }

                // model.name now holds the final file's name; onUpdate follows so observers see
                // it.
                model.name = finalFile.getName();

                onUpdate.invoke();

                // Deleted last, so the segments survive any failure above.
                FilesKt.deleteRecursively(tempDir);
            }
            // A merge failure skipped the branch above and is rethrown here.
            Throwable exception = mergeResult instanceof Result.Failure ? ((Result.Failure) mergeResult).exception : null;

            if (exception != null) {
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Blocks until the download ends; network, file and cancellation errors propagate unchanged
     * through sneakyThrow.
     */
    @Override
    public final void start() {
        try {
            task.ensureActive();

            // For a model.name of "movie.mp4" the folder is "movie_download" under model.path; the
            // same name on each start lets a restart find earlier segments.
            String tempDirName = FilesKt.getNameWithoutExtension(new File(model.name)) + "_download";

            String tempDirPath = model.path;

            final File tempDir = new File(tempDirPath, tempDirName);

            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // Handle resume case
            if (model.status == 9) {

                // start writes status 9 below once every segment is saved, so this branch skips
                // the playlist and downloads and merges model.total segments from the folder.
                onUpdate.invoke();

                finishDownload(
                        tempDir,
                        model.total

                );
                // Set only after finishDownload returns normally; on failure the status stays 9.
                model.status = 5;

                onUpdate.invoke();

                return;
            }

            // Set before the playlist request, and onUpdate lets observers see it.
            model.status = 10;

            onUpdate.invoke();

            // Download m3u8 playlist content
            Response response =
                    SharedState.request(

                            model.url,
                            model.headers,
                            model.proxy, 0L);
            // A missing body leaves lines null, which ends below with status 4.
            ResponseBody responseBody = response.body();

            InputStream inputStream = null;
            ArrayList<String> lines = null;
            if (responseBody != null)
                inputStream = responseBody.byteStream();
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                Throwable exception = null;
                try {
                    ArrayList<String> arrayList = new ArrayList<>();
                    // LineSequence reads from the reader; the ConstrainedOnceSequence wrapper
                    // makes a second iteration throw, and the loop collects every line in order.
                    Sequence<String> lineSequence = new LineSequence(bufferedReader);
                    Sequence<String> onceSequence = lineSequence instanceof ConstrainedOnceSequence ? lineSequence : new ConstrainedOnceSequence<>(lineSequence);
                    Iterator<String> lineIterator = onceSequence.iterator();
                    while (lineIterator.hasNext()) {
                        String line = lineIterator.next();
                        arrayList.add(line);
                    }
                    lines = arrayList;
                } catch (Throwable throwable) {
                    // The reader is closed with the read error attached as suppressed, then the
                    // error is rethrown.
                    try {
                        throw throwable;
                    } catch (Throwable throwable2) {

                        exception = throwable;
                        CloseableKt.closeFinally(bufferedReader, exception);
                        throw throwable2;
                    }
                }
                // Normal close after all lines are read; closing the reader also closes the
                // response body stream under it.
                CloseableKt.closeFinally(bufferedReader, null);
            }

            // No body or no lines ends the download with status 4 and a normal return, not an
            // exception.
            if (lines == null || lines.isEmpty()) {
                model.status = 4;

                onUpdate.invoke();

                return;
            }

            // Process playlist lines
            M3u8Playlist playlist = new M3u8Playlist(model.url, model.proxy);
            // Same list object as playlist.segments, so adding here fills the playlist.
            ArrayList<String> segmentUrls = playlist.segments;

            for (String line : lines) {
                // Every line not blank and not starting with "#" counts as a segment URI.
                if (StringsKt.isBlank(line)) {
                    continue;
                }
                if (!line.startsWith("#")) {
                    String resolvedUrl = playlist.resolveUrl(line);
                    segmentUrls.add(resolvedUrl);
                } else if (line.contains("#EXT-X-KEY")) {
                    // Extract encryption key URL and fetch the key
                    try {
                        // Takes the first quoted URI value on the key tag; a tag without one fails
                        // checkNotNull, handled by the catch below.
                        Pattern keyPattern = Pattern.compile("URI=\"(.*?)\"");
                        Matcher keyMatcher = keyPattern.matcher(line);
                        String keyUri = keyMatcher.find(0) ? keyMatcher.group(1) : null;
                        Intrinsics.checkNotNull(keyUri);

                        // The key URI is resolved against the playlist URL the same way as segment
                        // lines.
                        Response keyResponse =
                                SharedState.request(playlist.resolveUrl(keyUri), "", playlist.encrypted, 0L);
                        ResponseBody body = keyResponse.body();

                        byte[] keyContent = new byte[0];
                        if (body != null) {
                            keyContent = body.bytes();
                        }
                        // The body is kept as bytes, and a later key tag replaces the key from an
                        // earlier one.
                        playlist.key = keyContent;
                    } catch (Throwable throwable) {
                        // A failed key fetch fails the download; only METHOD=NONE, which has no
                        // key, keeps the key as it was, empty at first.
                        if (!line.contains("METHOD=NONE")) {
                            throw throwable;
                        }
                        ResultKt.createFailure(throwable);
                    }

                    // Any line containing "IV" is searched, but only an IV=0x attribute changes
                    // playlist.iv; otherwise the earlier IV stays.
                    if (line.contains("IV")) {
                        // The IV attribute's hex digits after 0x.
                        Pattern ivPattern = Pattern.compile("IV=0[xX]([0-9A-Fa-f]+)");
                        Intrinsics.checkNotNullExpressionValue(ivPattern, "compile(pattern)");

                        Intrinsics.checkNotNullParameter(line, "input");
                        Matcher matcher = ivPattern.matcher(line);
                        Intrinsics.checkNotNullExpressionValue(matcher, "nativePattern.matcher(input)");
                        // For IV=0x1A2B the stored IV is "1A2B", later left-padded to 32 digits in
                        // mergeSegments.
                        if (matcher.find(0)) {
                            String ivHex = matcher.group(1);

                            playlist.iv = StringsKt.trim(ivHex).toString();
                        }
                    }
                }
            }

            // A playlist with only tags and blank lines has no segment URIs and ends with status
            // 4.
            if (segmentUrls.isEmpty()) {
                model.status = 4;

                onUpdate.invoke();

                return;
            }

            // Stored for the resume branch, which passes model.total to finishDownload as the
            // segment count.
            model.total = segmentUrls.size();

            onUpdate.invoke();


            // Key and IV go to files beside the segments before any download, so finishDownload
            // can read them even when a later start resumes at the merge.
            FilesKt.writeBytes(new File(tempDir, "key"), playlist.key);
            FilesKt.writeText(new File(tempDir, "iv"), playlist.iv, Charsets.UTF_8);

            int segmentIndex = 0;
            for (String segmentUrl : segmentUrls) {
                int done = segmentIndex + 1;
                // Throws if the int index has wrapped negative.
                if (segmentIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                task.ensureActive();

                // The name "<index>.ts" must match what mergeSegments opens, with index 0 for the
                // first playlist URI.
                String segmentPath = tempDir.getCanonicalPath() + "/" + segmentIndex + ".ts";
                File segmentFile = new File(segmentPath);

                // A segment file already present is treated as complete and not fetched again; its
                // .ts name appears only after its temp file is written and closed.
                if (!segmentFile.exists()) {
                    Response segmentCall = SharedState.request(segmentUrl, model.headers, model.proxy, 0L);
                    ResponseBody segmentResponse = segmentCall.body();

                    if (segmentResponse == null) {
                        throw new IOException("Ts read fail");
                    }

                    InputStream segmentStream = segmentResponse.byteStream();

                    try {
                        String tempFileName =
                                FilesKt.getNameWithoutExtension(segmentFile) + ".tmp";

                        File tempFile =
                                new File(segmentFile.getParent(), tempFileName);
                        // Removes a leftover from an interrupted write.
                        tempFile.delete();

                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);

                        try {
                            byte[] buffer = new byte[8192];
                            int bytesRead;

                            while ((bytesRead = segmentStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);

                                // Checked after each buffer, so cancellation can stop inside a
                                // segment; only the .tmp file is left then, never a partial .ts.
                                task.ensureActive();
                            }
                        } catch (Throwable outputError) {
                            try {
                                throw outputError;
                            } finally {
                                CloseableKt.closeFinally(outputStream, outputError);
                            }
                        }
                        CloseableKt.closeFinally(outputStream, null);

                        // The rename puts the finished segment under its .ts name.
                        tempFile.renameTo(segmentFile);
                    } catch (Throwable segmentError) {
                        // The response stream is closed on error as well, with any close error
                        // attached to the original one.
                        try {
                            throw segmentError;
                        } finally {
                            CloseableKt.closeFinally(segmentStream, segmentError);
                        }
                    }
                    CloseableKt.closeFinally(segmentStream, null);
                }
                // Progress counts the segments done, so the last one reports segmentCount.
                model.progress = done;
                // Called for skipped segments too, so a restarted download reports the count
                // already on disk.
                onProgress.invoke(Long.valueOf(done));
                segmentIndex = done;
            }

            // Set once every segment is saved and before merging, so a failed merge leaves status
            // 9 for the resume branch.
            model.status = 9;

            onUpdate.invoke();

            // Uses the list size, equal to model.total at this point.
            finishDownload(tempDir, segmentUrls.size());

            // Reached only after the merge, rename and cleanup succeed.
            model.status = 5;

            onUpdate.invoke();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores the collaborators; the onProgress cast only narrows ? super Long to Long.
     */
    public HlsDownloader(
            TaskControl task,
            DownloadModel model,
            Function1<? super Long, Unit> onProgress,
            Function0<Unit> onUpdate
    ) {
        this.task = task;
        this.model = model;
        this.onProgress = (Function1<Long, Unit>) onProgress;
        this.onUpdate = onUpdate;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; callers write
        // throw sneakyThrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
