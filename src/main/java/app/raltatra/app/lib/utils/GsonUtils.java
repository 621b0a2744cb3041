package app.raltatra.app.lib.utils;

import com.google.gson.Gson;

public final class GsonUtils {
    /**
     * Gson instances are thread-safe, so every caller shares this one.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
