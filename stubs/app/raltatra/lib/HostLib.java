// Stand-in for the host app's library (the host is not served anywhere). It reads the host's
// settings from one JSON file, whose path the system property "raltatra.host.config" gives
// (default: host.json in the working directory), and points getHostNow at the backend URL that
// the property "raltatra.host.url" gives (default: http://127.0.0.1:8321, this machine).
// Keys of the file: appId, webUrl, proxy, hostVersion, deviceId, adsList, injectJs, and the
// objects "app" and "internal", whose text AppConfig and InternalConfig hand on as their content.
package app.raltatra.lib;

import android.content.Context;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class HostLib {
    private static final String TAG = "HostLib";

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
        MMKV.initialize(ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static String getHostNow() {
        return System.getProperty("raltatra.host.url", "http://127.0.0.1:8321");
    }

    public static void startProxyService(Context ctx) {
        Log.i(TAG, "startProxyService: the host's proxy service is not part of this stand-in");
    }

    public static void sendEvent(String method, String param) {
        Log.i(TAG, "event " + method + " " + param);
    }

    public static String getDeviceId() {
        return settings().optString("deviceId", "");
    }

    public static int getHostVersion() {
        return settings().optInt("hostVersion", 1);
    }

    public static String getAdsList() {
        return settings().optString("adsList", "");
    }

    /** The host settings file, read anew on each call; an empty object when it is missing or broken. */
    static JSONObject settings() {
        File file = new File(System.getProperty("raltatra.host.config", "host.json"));
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
