// Stand-in for the host app's AppConfig: the plug-in's start settings, read from the host
// settings file (see HostLib).
package app.raltatra.lib;

import org.json.JSONObject;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return HostLib.settings().optString("appId", "");
    }

    public String getWebUrl() {
        return HostLib.settings().optString("webUrl", "about:blank");
    }

    public boolean isProxy() {
        return HostLib.settings().optBoolean("proxy", false);
    }

    /** The app config document, {"result": {...}}. */
    public String getContent() {
        JSONObject app = HostLib.settings().optJSONObject("app");
        return app == null ? "{}" : app.toString();
    }
}
