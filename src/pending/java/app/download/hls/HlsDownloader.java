package app.download.hls;

import common.CommonUtils;

import core.Result;
import core.Unit;

import download.DownloadTask;
import download.Downloader;

import files.FileExtensions;

import functions.Supplier;
import functions.UnaryCallback;

import io.LinesSequence;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.download.DownloadModel;

import net.SharedState;

import okhttp3.Response;
import okhttp3.ResponseBody;

import runtime.Intrinsics;

import sequences.OnceSequence;
import sequences.Sequence;

import text.Charsets;
import text.MatchGroupList;
import text.RegexMatch;
import text.StringsExt;
import text.StringsJvm;

import util.FormatUtils;

/**
 * Downloads an HLS stream: fetches the playlist, saves each segment as "<index>.ts" in a temp
 * folder, then joins them into one mp4. Status 10 means fetching, 9 means segments done and merge
 * pending, 5 means finished, 4 means the playlist was empty.
 */
public final class HlsDownloader implements Downloader {
    public final UnaryCallback<Long, Unit> onProcess;
    public final Supplier<Unit> onUpdate;
    public final DownloadTask task;
    public final DownloadModel model;

    /**
     * Joins segment files 0..segmentCount-1 in order into outputFile; an empty key writes the
     * bytes as they are, any other key decrypts the whole joined stream with AES-CBC.
     */
    public final void mergeSegments(
            File outputFile,
            String tsDir,
            long segmentCount,
            String key,
            String iv
    ) {
        try {
            OutputStream outputStream;

            // Initialize decryption cipher if key exists
            if (key.length() == 0) {
                outputStream = new FileOutputStream(outputFile);
            } else {
                FileOutputStream fos = new FileOutputStream(outputFile);

                // Key and IV text are used as raw UTF-8 bytes, so the key must be 16, 24 or 32
                // bytes and the IV 16 bytes, or init throws.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(Charsets.UTF_8), "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(Charsets.UTF_8));
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

                // Segments are decrypted as one continuous CBC stream, so padding is removed only
                // once, when the stream closes.
                outputStream = new CipherOutputStream(fos, cipher);
            }

            task.checkCanceled(); // Check if already canceled

            final BufferedOutputStream finalStream = new BufferedOutputStream(outputStream);

            try {
                for (long i = 0; i < segmentCount; i++) {
                    task.checkCanceled(); // Check if canceled

                    // Read and decrypt each TS segment
                    String tsFilename = i + ".ts";
                    File tsFile = new File(tsDir, tsFilename);

                    if (!tsFile.exists()) {
                        // A missing segment aborts the whole merge, since skipping it would shift
                        // all later data.
                        throw new IOException("Ts loss");
                    }

                    InputStream inputStream = new FileInputStream(tsFile);

                    try {
                        FormatUtils.copyTo(inputStream, finalStream);
                    } catch (Throwable throwable) {
                        try {
                            throw throwable;
                        } finally {
                            CommonUtils.closeFinally(inputStream, throwable);
                        }
                    }
                    CommonUtils.closeFinally(inputStream, null);
                }
            } catch (Throwable thrownError) {
                try {
                    throw thrownError; // Propagate any errors
                } finally {
                    CommonUtils.closeFinally(finalStream, thrownError);
                }
            }
            // Closing flushes the cipher's final block; an output file is not complete before this
            // close.
            CommonUtils.closeFinally(finalStream, null);
        } catch (Throwable thrown) {
            // Checked exceptions leave through sneakyThrow, so callers see them without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Merges saved segments into a temp output file and renames it to the final mp4; the temp
     * folder is removed only after a merge that succeeds.
     */
    public final void finishDownload(File tempDir, long segmentCount) {
        try {
            File outputFile = FormatUtils.tempOutputFile(model);
            // Removes any partial output left by an earlier try, so that FileOutputStream starts
            // from an empty file.
            outputFile.delete();

            // Read encryption key and IV if they exist
            Object keyResult;
            try {
                keyResult = FormatUtils.readText(new File(tempDir, "key"));
            } catch (Throwable t) {
                keyResult = FormatUtils.createFailure(t);
            }
            String key = (String) (keyResult instanceof Result.Failure ? null : keyResult);
            // A missing or unreadable key file turns into an empty key, which means the output is
            // not decrypted.
            key = key == null ? "" : key;

            Object ivResult;
            try {
                ivResult = FormatUtils.readText(new File(tempDir, "iv"));
            } catch (Throwable t) {
                ivResult = FormatUtils.createFailure(t);
            }

            String iv = (String) (ivResult instanceof Result.Failure ? null : ivResult);
            // A missing IV file gives an empty IV; with a non-empty key that makes cipher init
            // fail in mergeSegments.
            iv = iv == null ? "" : iv;

            Object mergeResult;
            try {
                String tsDir = tempDir.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(tsDir, "dir.absolutePath");
                mergeSegments(outputFile, tsDir, segmentCount, key, iv);
                mergeResult = Unit.INSTANCE;
            } catch (Throwable t) {
                mergeResult = FormatUtils.createFailure(t);
            }

            if (!(mergeResult instanceof Result.Failure)) {
                File finalFile = FormatUtils.outputFile(model, 0, "mp4");

                // The rename result is not checked, so model.name is set even when the rename
                // fails.
                outputFile.renameTo(finalFile);

                model.name = finalFile.getName();

                onUpdate.invoke();

                // On failure the temp folder stays, so a later run with status 9 can retry the
                // merge.
                FileExtensions.deleteRecursively(tempDir);
            }
            Throwable exception = Result.exceptionOrNull(mergeResult);

            if (exception != null) {
                // A merge failure is thrown again after the success branch is skipped, so the
                // caller sees it.
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the whole download; status 9 goes straight to the merge, and segments already on disk
     * are skipped.
     */
    @Override
    public final void start() {
        try {
            task.checkCanceled();

            final DownloadModel downloadInfo = model;

            // The temp folder name comes from baseName, so a restart of the same model finds the
            // segments it saved before.
            String tempDirName = downloadInfo.baseName + "_download";

            String tempDirPath = downloadInfo.saveDir;

            final File tempDir = new File(tempDirPath, tempDirName);

            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // Handle resume case
            if (downloadInfo.status == 9) {

                onUpdate.invoke();

                finishDownload(
                        tempDir,
                        downloadInfo.segmentCount

                );
                downloadInfo.status = 5;

                onUpdate.invoke();

                return;
            }

            downloadInfo.status = 10;

            onUpdate.invoke();

            // Download m3u8 playlist content
            Response call =
                    SharedState.request(

                            downloadInfo.url,
                            downloadInfo.headers,
                            downloadInfo.encrypted, 0L);
            ResponseBody responseBody = call.body();

            InputStream inputStream = null;
            ArrayList<String> iterable = null;
            if (responseBody != null)
                inputStream = responseBody.byteStream();
            if (inputStream != null) {
                BufferedReader bufferedReader;

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
                if ((Reader) inputStreamReader instanceof BufferedReader) {
                    bufferedReader = (BufferedReader) (Reader) inputStreamReader;
                } else {
                    bufferedReader = new BufferedReader((Reader) inputStreamReader, 8192);
                }
                Throwable exception = null;
                try {
                    ArrayList<String> arrayList = new ArrayList<>();
                    Sequence<String> lineSequence = new LinesSequence(bufferedReader);
                    // Wraps the line sequence so it can be iterated only once, since it reads from
                    // the network stream.
                    Sequence<String> iterator = lineSequence instanceof OnceSequence ? lineSequence : new OnceSequence<>(lineSequence);
                    Iterator<String> start = iterator.iterator();
                    while (start.hasNext()) {
                        String string = (String) start.next();
                        arrayList.add(string);
                    }
                    iterable = arrayList;
                } catch (Throwable throwable) {
                    try {
                        throw throwable;
                    } catch (Throwable throwable2) {

                        exception = throwable;
                        CommonUtils.closeFinally(bufferedReader, exception);
                        throw throwable2;
                    }
                }
                CommonUtils.closeFinally(bufferedReader, null);
            }

            // A missing body or an empty playlist is marked status 4 and returns without an
            // exception.
            if (iterable == null || iterable.isEmpty()) {
                downloadInfo.status = 4;

                onUpdate.invoke();

                return;
            }

            // Process playlist lines
            M3u8Playlist downloadedContent = new M3u8Playlist(downloadInfo.url, downloadInfo.encrypted);
            ArrayList<String> segmentUrls = downloadedContent.segments;

            for (Object value : iterable) {
                String line = (String) value;
                // Every line not starting with "#" counts as a segment URI, blank lines included.
                if (!StringsJvm.startsWith(line, "#")) {
                    String resolvedUrl = downloadedContent.resolveUrl(line);
                    segmentUrls.add(resolvedUrl);
                } else if (StringsExt.contains(line, "#EXT-X-KEY")) {
                    // Extract encryption key URL and fetch the key
                    try {
                        // Takes the first quoted URI value on the key tag; a tag without one fails
                        // checkNotNull and is dropped by the catch below.
                        Pattern keyPattern = Pattern.compile("URI=\"(.*?)\"");
                        Matcher keyMatcher = keyPattern.matcher(line);
                        RegexMatch keyMatch = null;
                        if (keyMatcher.find(0)) {
                            keyMatch = new RegexMatch(keyMatcher, line);
                        }
                        Intrinsics.checkNotNull(keyMatch);
                        if (keyMatch.groups == null) {
                            keyMatch.groups = new MatchGroupList(keyMatch);
                        }
                        MatchGroupList keyGroups = keyMatch.groups;
                        Intrinsics.checkNotNull(keyGroups);

                        Response keyResponse =
                                SharedState.request(downloadedContent.resolveUrl((String) keyGroups.get(1)), "", downloadedContent.encrypted, 0L);
                        ResponseBody body = keyResponse.body();

                        String keyContent = "";
                        if (body != null) {
                            keyContent = body.string();
                        }
                        // The body is stored as text, and a later key tag replaces the key from an
                        // earlier one.
                        downloadedContent.key = keyContent;
                    } catch (Throwable throwable) {
                        // A failed key fetch is ignored and the key stays as it was, empty at
                        // first.
                        FormatUtils.createFailure(throwable);
                    }

                    if (StringsExt.contains(line, "IV")) {
                        // The lazy group with nothing after it always matches the empty string, so
                        // at most an empty IV is taken.
                        Pattern nativePattern = Pattern.compile("IV=0x(.*?)");
                        Intrinsics.checkNotNullExpressionValue(nativePattern, "compile(pattern)");

                        // The IV is searched for in the playlist URL, not in the key tag line.
                        String idstr = downloadedContent.originalUrl;

                        Intrinsics.checkNotNullParameter(idstr, "input");
                        Matcher matcher = nativePattern.matcher(idstr);
                        Intrinsics.checkNotNullExpressionValue(matcher, "nativePattern.matcher(input)");
                        RegexMatch matched = null;

                        if (matcher.find(0)) {
                            matched = new RegexMatch(matcher, idstr);
                        }

                        if (matched != null) {
                            if (matched.groups == null) {
                                matched.groups = new MatchGroupList(matched);
                            }
                            MatchGroupList groupList = matched.groups;
                            Intrinsics.checkNotNull(groupList);
                            String idstr2 = (String) groupList.get(1);

                            downloadedContent.iv = StringsExt.trim(idstr2).toString();
                        }
                    }
                }
            }

            if (segmentUrls.isEmpty()) {
                downloadInfo.status = 4;

                onUpdate.invoke();

                return;
            }

            // segmentCount is stored before any download, so a resumed merge knows how many
            // numbered files to expect.
            downloadInfo.segmentCount = segmentUrls.size();

            onUpdate.invoke();


            // Key and IV are saved to files so that finishDownload can read them even in a later
            // run.
            FormatUtils.writeText(new File(tempDir, "key"), downloadedContent.key);
            FormatUtils.writeText(new File(tempDir, "iv"), downloadedContent.iv);

            int segmentIndex = 0;
            for (Object url : segmentUrls) {
                int i = segmentIndex + 1;
                // segmentIndex goes negative only on int overflow, which is reported as an index
                // overflow.
                if (segmentIndex < 0) {
                    FormatUtils.throwIndexOverflow();
                }
                String segmentUrl = (String) url;
                task.checkCanceled();

                // File names follow playlist order, and the merge relies on that order to rebuild
                // the stream.
                String segmentPath = tempDir.getCanonicalPath() + "/" + segmentIndex + ".ts";
                File segmentFile = new File(segmentPath);

                // A segment file that already exists is counted as finished, so an interrupted run
                // picks up from the first missing segment.
                if (!segmentFile.exists()) {
                    Response segmentCall = SharedState.request(segmentUrl, downloadInfo.headers, downloadInfo.encrypted, 0L);
                    ResponseBody segmentResponse = segmentCall.body();

                    if (segmentResponse == null) {
                        throw new IOException("Ts read fail");
                    }

                    InputStream segmentStream = segmentResponse.byteStream();

                    try {
                        String tempFileName =
                                FileExtensions.nameWithoutExtension(segmentFile) + ".tmp";

                        File tempFile =
                                new File(segmentFile.getParent(), tempFileName);
                        // Data goes to "<index>.tmp" first and is renamed only after a full copy,
                        // so a partial download never looks like a finished ".ts".
                        tempFile.delete();

                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);

                        try {
                            byte[] buffer = new byte[8192];
                            int bytesRead;

                            while ((bytesRead = segmentStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);

                                // Cancel is checked after every 8192-byte chunk, so a large
                                // segment can be stopped midway.
                                task.checkCanceled();
                            }
                        } catch (Throwable outputError) {
                            try {
                                throw outputError;
                            } finally {
                                CommonUtils.closeFinally(outputStream, outputError);
                            }
                        }
                        CommonUtils.closeFinally(outputStream, null);

                        // The rename result is not checked; if it fails, the merge later stops
                        // with "Ts loss".
                        tempFile.renameTo(segmentFile);
                    } catch (Throwable segmentError) {
                        try {
                            throw segmentError;
                        } finally {
                            CommonUtils.closeFinally(segmentStream, segmentError);
                        }
                    }
                    CommonUtils.closeFinally(segmentStream, null);
                    onProcess.invoke(Long.valueOf(segmentIndex));
                } else {
                    onProcess.invoke(Long.valueOf(segmentIndex));
                }
                segmentIndex = i;
            }

            // Status 9 is recorded before the merge, so an interrupted merge resumes without
            // downloading again.
            downloadInfo.status = 9;

            onUpdate.invoke();

            finishDownload(tempDir, segmentUrls.size());

            downloadInfo.status = 5;

            onUpdate.invoke();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public HlsDownloader(
            DownloadTask task,
            DownloadModel model,
            UnaryCallback<? super Long, Unit> onProcess,
            Supplier<Unit> update
    ) {
        this.task = task;
        this.model = model;
        // This cast only narrows the generic type and adds no runtime check.
        this.onProcess = (UnaryCallback<Long, Unit>) onProcess;
        this.onUpdate = update;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so any Throwable is thrown unchanged; the
        // method never returns.
        throw (T) thrown;
    }
}
