/*
 * Holds proxy settings as one JSON string in a multi-process MMKV store shared across processes.
 * loadByPlugin fetches that JSON from the host's "/a/pc" path and saveContent writes it. Each
 * getter reads the string again, parses it and takes a field, mostly from the nested "c" object.
 * When nothing is stored or a field cannot be read, the getter returns a fixed default. getType
 * also honours an in-memory override set through setTypeProxy.
 */
package app.raltatra.app.lib;

import android.util.Log;

import app.raltatra.app.lib.http.AceOkHttp;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginProxyConfig {

    public static final String TAG = "PluginProxyConfig";

    /**
     * Possible values of getType; 0 is also the fallback whenever no type can be read.
     */
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_PROXY = 1;
    public static final int TYPE_CF = 2;

    /**
     * The holder class is loaded on first getInstance call, so the single instance and its MMKV
     * store are created lazily.
     */
    public static final class InstanceHolder {
        static final PluginProxyConfig instance = new PluginProxyConfig();

        private InstanceHolder() {
        }
    }

    public static PluginProxyConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Multi-process mode lets several processes of the app read and write the same "proxy_content"
     * key.
     */
    private final MMKV mProxyConfig = MMKV.mmkvWithID("proxy_config", MMKV.MULTI_PROCESS_MODE);

    /**
     * getInt throws when "use80" is missing, so a missing key, like missing content, counts as
     * true.
     */
    public boolean isUse80() {
        String config = getContent();
        if (config == null)
            return true;
        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonObject = jsonObject.getJSONObject("c");
            int ret = jsonObject.getInt("use80");
            return ret == 1;
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    public int getTimeOut() {
        String config = getContent();
        if (config == null)
            return 3000;
        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonObject = jsonObject.getJSONObject("c");
            return jsonObject.optInt("timeout", 3000);
        } catch (Throwable e) {
            e.printStackTrace();
            return 3000;
        }
    }

    /**
     * Returns 10 when no content is stored, when "c" is absent or when the config cannot be
     * parsed.
     */
    public int getCheckCount() {
        String config = getContent();
        if (config == null)
            return 10;
        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonObject = jsonObject.getJSONObject("c");
            return jsonObject.optInt("checkCount", 10);
        } catch (Throwable e) {
            e.printStackTrace();
            return 10;
        }
    }

    public int getCL() {
        String config = getContent();
        if (config == null)
            return 1048576;
        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonObject = jsonObject.getJSONObject("c");
            return jsonObject.optInt("l", 1048576);
        } catch (Throwable e) {
            e.printStackTrace();
            return 1048576;
        }
    }

    /**
     * Returns null when nothing is stored but an empty list when the stored JSON lacks "c" or
     * "ips2", so callers must handle both.
     */
    public List<String> getIPs() {
        String config = getContent();
        if (config == null)
            return null;
        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonObject = jsonObject.getJSONObject("c");
            JSONArray ja = jsonObject.getJSONArray("ips2");
            return jsonArrayToList(ja);
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Unlike getIPs, both no content and a parse failure give null here.
     */
    public List<String> getHosts() {
        String config = getContent();
        if (config == null)
            return null;
        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonObject = jsonObject.getJSONObject("c");
            JSONArray ja = jsonObject.getJSONArray("hosts3");
            return jsonArrayToList(ja);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * -1 means no override; only positive values take effect, so setTypeProxy(TYPE_AUTO) clears
     * the override in practice.
     */
    private int mCustomType = -1;

    public void setTypeProxy(int type) {
        mCustomType = type;
        Log.d(TAG, "setTypeProxy: " + type);
    }

    /**
     * A positive override wins. Otherwise "type" is read from the top level of the stored JSON,
     * not from "c".
     */
    public int getType() {
        if (mCustomType > 0)
            return mCustomType;
        String config = getContent();
        if (config == null)
            return TYPE_AUTO;
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optInt("type", TYPE_AUTO);
        } catch (Throwable e) {
            e.printStackTrace();
            return TYPE_AUTO;
        }
    }

    private static List<String> jsonArrayToList(JSONArray ja) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            list.add(ja.getString(i));
        }
        return list;
    }

    private String getContent() {
        return mProxyConfig.getString("proxy_content", null);
    }

    /**
     * Tries up to five requests back to back with no delay. A null response or a body without a
     * "result" object moves on to the next try. If all five fail, the stored content is left
     * unchanged.
     */
    public void loadByPlugin() {
        for (int i = 0; i < 5; ++i) {
            String resp = AceOkHttp
                    .getInstance()
                    .get(AppLib.getHostNow() + "/a/pc", null);
            if (resp != null) {
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    jsonObject = jsonObject.getJSONObject("result");
                    // Only the "result" object is stored, so every getter sees the object that
                    // holds "c" and "type" at its top level.
                    saveContent(jsonObject.toString());
                    return;
                } catch (JSONException e) {
                }
            }
        }
    }

    public void saveContent(String content) {
        mProxyConfig.putString("proxy_content", content);
        Log.d(TAG, "saveContent: " + content);
    }

    /**
     * Returns the whole stored JSON when present; only when nothing is stored does it fall back to
     * a built-in JSON with a "rules" array of three entries, each with an "h" host and a "t" value
     * of 1.
     */
    public String getHostRules() {
        String rules = getContent();
        if (rules == null)
            rules = "{\"rules\":[" +
                    "{\"h\":\"google.com\",\"t\":1}," +
                    "{\"h\":\"www.xvideos.com\",\"t\":1}," +
                    "{\"h\":\"400mov.com\",\"t\":1}" +
                    "]}";
        return rules;
    }
}
