package util;

import android.util.Log;

import app.raltatra.app.App;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers the app calls from many places: its strings, flags and log.
 */
public final class FormatUtils {
    public static String getString(int resId) {
        return App.instance.getString(resId);
    }

    public static String format(int resId, Object... args) {
        return App.instance.getString(resId, args);
    }

    /** A config flag: set only when it is 1. */
    public static boolean toBoolean(Integer value) {
        return value != null && value == 1;
    }

    public static void log(String message) {
        Log.d("Ace", message);
    }

    /** A file name that stands for the URL: the MD5 of it in hex. */
    public static String fileNameFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
