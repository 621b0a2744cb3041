// Stand-in for the host app's InternalConfig: the plug-in's internal settings, read from the
// host settings file (see HostLib).
package app.raltatra.lib;

import org.json.JSONObject;

public class InternalConfig {
    private static final InternalConfig INSTANCE = new InternalConfig();

    public static InternalConfig getInstance() {
        return INSTANCE;
    }

    public String getInjectJs() {
        return HostLib.settings().optString("injectJs", "");
    }

    /** The internal config document, {"result": {...}}. */
    public String getContent() {
        JSONObject internal = HostLib.settings().optJSONObject("internal");
        return internal == null ? "{}" : internal.toString();
    }
}
