/*
 * Exposes plugin-side access to app settings and host services through static methods. Settings
 * come as JSON text from AppConfig and InternalConfig, fetched by reflection; only the inner
 * "result" object is used, and it is re-read and re-parsed on every call. Feature flags are read
 * from that object and count as on only when their value is 1. Host calls go through Reflector on
 * HostLib, and any failure gives a fixed fallback (empty string, null, false or -1) instead of an
 * exception. init must run first, since it sets up HostLib and stores the plugin context.
 */
package app.raltatra.app.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.raltatra.app.lib.bean.NavigationItem;
import app.raltatra.app.lib.bean.NavigationResult;
import app.raltatra.app.lib.utils.GsonUtils;
import app.raltatra.app.lib.utils.Reflector;
import app.raltatra.lib.AppConfig;
import app.raltatra.lib.HostLib;
import app.raltatra.lib.InternalConfig;

import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLib {

    /**
     * Classes are named by string so Reflector can look them up at run time; a lookup that fails
     * lands in each caller's catch block and its fallback value.
     */
    private static final String APP_CONFIG = "app.raltatra.lib.AppConfig";
    private static final String INTERNAL_CONFIG = "app.raltatra.lib.InternalConfig";
    private static final String HOST_LIB = "app.raltatra.lib.HostLib";

    private static final ExecutorService sExecutorService = Executors.newCachedThreadPool();

    /**
     * Nothing is cached, so each call asks AppConfig for fresh content and parses it again.
     * Missing content, bad JSON or any reflection error yields an empty object, never null.
     */
    public static JSONObject getAppConfig() {
        try {
            Object appConfig = Reflector.on(APP_CONFIG).method("getInstance").call();
            String content = Reflector.with(appConfig).method("getContent").call();
            JSONObject jsonObject = new JSONObject(content);
            jsonObject = jsonObject.optJSONObject("result");
            // optJSONObject gives null when "result" is absent or not an object, so callers still
            // receive an empty object.
            return jsonObject == null ? new JSONObject() : jsonObject;
        } catch (Throwable e) {
            return new JSONObject();
        }
    }


    public static String getAppId() {
        return AppConfig.getInstance().getAppId();
    }

    public static String getWebUrl() {
        return AppConfig.getInstance().getWebUrl();
    }

    public static boolean isProxy() {
        return AppConfig.getInstance().isProxy();
    }

    public static JSONObject getInternalConfig() {
        try {
            Object internalConfig = Reflector.on(INTERNAL_CONFIG).method("getInstance").call();
            String content = Reflector.with(internalConfig).method("getContent").call();
            JSONObject jsonObject = new JSONObject(content);
            jsonObject = jsonObject.optJSONObject("result");
            return jsonObject == null ? new JSONObject() : jsonObject;
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    public static String getInjectJs() {
        return InternalConfig.getInstance().getInjectJs();
    }

    /**
     * Reads the "jsList" array from the internal config as strings; a missing key or a non-array
     * value throws, which is caught and turned into an empty list.
     */
    public static List<String> getInjectJsList() {
        try {
            JSONArray ja = getInternalConfig().getJSONArray("jsList");
            return jsonArrayToList(ja);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }


    /**
     * Returns suffixes parsed from the "externalUri" JSON string; for example "[\".zip\"]" gives a
     * one-item list.
     */
    public static List<String> getExternalUri() {
        try {
            String uri = getInternalConfig().optString("externalUri", "");
            if (TextUtils.isEmpty(uri)) {
                // Throwing on an empty value sends it to the same default list as a parse failure.
                throw new RuntimeException();
            }
            // Gson with raw List.class gives a list whose element types follow the JSON, so
            // non-string entries are not converted to strings.
            return GsonUtils.getInstance().fromJson(uri, List.class);
        } catch (Throwable e) {
            // The fallback is a new list of two suffixes each time, so callers may change it
            // freely.
            LinkedList<String> uris = new LinkedList<>();
            uris.add(".apk");
            uris.add(".mp3");
            return uris;
        }

    }

    /**
     * Each flag here does its own full config read, so checking several flags parses the config
     * several times; any value other than 1, or a missing key, means off.
     */
    public static boolean isLandscape() {
        return getAppConfig().optInt("orientation", 0) == 1;
    }

    public static boolean showWebTools() {
        return getAppConfig().optInt("showWebTools", 0) == 1;
    }


    public static boolean blockAd() {
        return getAppConfig().optInt("blockAd", 0) == 1;
    }

    public static boolean showSniff() {
        return getAppConfig().optInt("showSniff", 0) == 1;
    }

    public static boolean showCors() {
        return getAppConfig().optInt("showCors", 0) == 1;
    }

    private static List<String> jsonArrayToList(JSONArray ja) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            list.add(ja.getString(i));
        }
        return list;
    }

    public static String getThemeColor() {
        // The default applies only when the key is absent; an existing value is returned as it is,
        // without checking its format.
        return getAppConfig().optString("themeColor", "#fffff5");
    }

    /**
     * The "navigation" value is itself a JSON string that Gson decodes; an empty value or a decode
     * error gives a default NavigationResult.
     */
    public static NavigationResult getNavigationResult() {
        try {
            String json = getAppConfig().optString("navigation", "");
            if (TextUtils.isEmpty(json)) {
                return new NavigationResult();
            } else {
                return GsonUtils.getInstance().fromJson(json, NavigationResult.class);
            }
        } catch (Throwable e) {
            return new NavigationResult();
        }
    }

    /**
     * Builds four fixed items and a navigationCache value of 1 without reading any config.
     */
    public static NavigationResult getNavigationResultTest() {
        LinkedList<NavigationItem> items = new LinkedList<>();
        items.add(new NavigationItem("百度", "ic_close", "https://www.baidu.com", 0));
        items.add(new NavigationItem("Google", "ic_close", "https://www.google.com", 1));
        items.add(new NavigationItem("YouTube", "ic_close", "https://www.youtube.com", 1));
        items.add(new NavigationItem("腾讯视频", "ic_close", "https://m.v.qq.com/", 0));
        return new NavigationResult(1, items);
    }

    public static boolean navigationCache() {
        NavigationResult result = getNavigationResult();
        // Caching is on only when the decoded result has navigationCache equal to 1.
        return result != null && result.getNavigationCache() == 1;
    }

    /**
     * The event is fire-and-forget: a failed lookup or call is swallowed and the caller is not
     * told.
     */
    public static void sendEvent(String method, String param) {
        try {
            Reflector.on(HOST_LIB).method("sendEvent", String.class, String.class).call(method, param);
        } catch (Throwable e) {
        }
    }

    /**
     * An empty string means the host call failed, not that the device has no id.
     */
    public static String getDeviceId() {
        try {
            return Reflector.on(HOST_LIB).method("getDeviceId").call();
        } catch (Throwable ignore) {
            return "";
        }
    }

    public static String getHostNow() {
        return HostLib.getHostNow();
    }

    /**
     * Opens through the host context's assets, so the path is relative to the host's asset folder;
     * IOException reaches the caller.
     */
    public static InputStream openHostAssets(String url) throws IOException {
        return getContext().getAssets().open(url);
    }

    /**
     * The packageManager argument is not used; the lookup runs through the plugin runtime's
     * redirect, keyed by the class loader that loaded AppLib.
     */
    public static PackageInfo getPackageInfo_shadow(PackageManager packageManager, String packageName, int flags) {
        return PackageManagerInvokeRedirect.getPackageInfo(AppLib.class.getClassLoader(), packageName, flags);
    }

    public static ApplicationInfo getHostApplicationInfo(String packageName, int flags) {
        try {
            // The host's package manager is called by reflection, so a failure in either step goes
            // to the plugin runtime lookup below.
            PackageManager packageManager = Reflector.with(getContext()).method("getPackageManager").call();
            return Reflector.with(packageManager).method("getApplicationInfo", String.class, int.class).call(packageName, flags);
        } catch (Throwable ignore) {
            // Fall back to the plugin runtime's package lookup
            return getPackageInfo_shadow(getContext().getPackageManager(), packageName, flags).applicationInfo;
        }
    }

    public static Context getContext() {
        return HostLib.getContext();
    }

    /**
     * Returns null until init has run.
     */
    public static Context getPluginContext() {
        return selfContext;
    }


    public static void startProxyService(Context context) {
        HostLib.startProxyService(context);
    }

    /**
     * null means the upload call itself failed; what a successful string holds is decided by the
     * host.
     */
    public static String uploadFile(String path, String fileName) {
        try {
            return Reflector.on(HOST_LIB)
                    .method("uploadFile", String.class, String.class)
                    .call(path, fileName);
        } catch (Throwable e) {
            return null;
        }
    }

    public static File packetLogFile() {
        try {
            return Reflector.on(HOST_LIB)
                    .method("packetLogFile").call();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean requestInstall(File file) {
        try {
            return Reflector.on(HOST_LIB)
                    .method("requestInstall", File.class).call(file);
        } catch (Throwable e) {
            return false;
        }
    }

    private static Context selfContext;

    /**
     * HostLib is set up before the context is stored, so getContext and getPluginContext both rely
     * on this call.
     */
    public static void init(Context context) {
        HostLib.init(context);
        selfContext = context;
    }

    /**
     * -1 stands for a failed call; a null result also ends up here, because unboxing it throws
     * inside the try.
     */
    public static int getHostVersion() {
        try {
            return Reflector.on(HOST_LIB).method("getHostVersion").call();
        } catch (Throwable e) {
            return -1;
        }
    }

    public static String getAdsList() {
        try {
            return Reflector.on(HOST_LIB).method("getAdsList").call();
        } catch (Throwable e) {
            return "";
        }
    }

}
