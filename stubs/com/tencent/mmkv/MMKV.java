// Stand-in for Tencent MMKV: its native library has no JVM build and cannot load here. Each
// MMKV id is kept in the SharedPreferences file "mmkv_<id>" of the context handed to
// initialize (the host does that before the plug-in starts).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context context;

    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(mmapID);
    }

    /** mode MULTI_PROCESS_MODE shares the store between processes; here there is one process. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return new MMKV(mmapID);
    }

    private SharedPreferences prefs() {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return context.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * This returns a separate SharedPreferences editor, unlike MMKV, which returns itself; further
     * puts on it are stored only after a commit.
     */
    public SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit().putString(key, value);
        editor.commit();
        return editor;
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }
}
