package util;

import android.util.Log;

import app.download.DownloadModel;
import app.raltatra.app.App;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import kotlin.io.FilesKt;

/**
 * Small helpers the app calls from many places: its strings, flags and log, and the downloads'
 * file helpers.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static String getString(int resId) {
        return App.instance.getString(resId);
    }

    public static String format(int resId, Object... args) {
        return App.instance.getString(resId, args);
    }

    /** A config flag: set only when it is 1. */
    public static boolean toBoolean(Integer value) {
        // Null, 0, 2 and every other value give false.
        return value != null && value == 1;
    }

    public static void log(String message) {
        Log.d("Ace", message);
    }

    public static void warn(String message) {
        Log.w("Ace", message);
    }

    /** A file name that stands for the URL: the MD5 of it in hex. */
    public static String fileNameFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as unsigned. %032x pads with leading zeros, so a
            // digest that starts with a zero byte still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** A size for display: bytes, then KB, MB, GB with one decimal. */
    public static String toFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // unit is the whole power of 1024 at or below size. 1536 gives 1, shown as "1.5 KB";
        // 5000000 gives 2, and 5000000 / 1048576 ≈ 4.77 is shown as "4.8 MB".
        int unit = (int) (Math.log(size) / Math.log(1024));
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /** Where a download is written until it is complete, beside its final file. */
    public static File tempOutputFile(DownloadModel model) {
        return new File(model.path, model.name + ".tmp");
    }

    /** The final file for the model's name with another extension; a copy number above 0 is added as "(n)". */
    public static File outputFile(DownloadModel model, int copy, String ext) {
        String base = FilesKt.getNameWithoutExtension(new File(model.name));
        // Only the last extension is dropped. "video.m3u8" with copy 0 and ext "mp4" gives
        // video.mp4; "a.b.ts" with copy 2 gives a.b(2).mp4.
        return new File(model.path, (copy == 0 ? base : base + "(" + copy + ")") + "." + ext);
    }
}
