package app.gateway2;

import app.raltatra.app.lib.PluginProxyConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host rules from the proxy config ({"rules":[{"h": host, "t": type}]}): type 1 goes through the
 * proxy, 2 is blocked. A rule's host also covers its subdomains. A host added as direct has no
 * rule any more.
 */
public final class GatewayRules {
    private static final GatewayRules INSTANCE = new GatewayRules();

    private final Set<String> directHosts = ConcurrentHashMap.newKeySet();

    public static GatewayRules getInstance() {
        return INSTANCE;
    }

    public int getHostRule(String host) {
        // Direct hosts take precedence over every rule. They match only exactly, with no subdomain
        // cover.
        if (host == null || directHosts.contains(host)) {
            return 0;
        }
        try {
            // The rules string is parsed again on every call, so a config change applies to the
            // next lookup. A malformed config is caught below and gives 0.
            JSONArray rules = new JSONObject(PluginProxyConfig.getInstance().getHostRules()).optJSONArray("rules");
            // Rules are checked in order, and the first match wins. A missing "rules" array
            // matches nothing.
            for (int i = 0; rules != null && i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                String ruleHost = rule.optString("h");
                // "img.example.com" matches a rule for "example.com", but "badexample.com" does
                // not, because of the leading dot.
                if (host.equals(ruleHost) || host.endsWith("." + ruleHost)) {
                    return rule.optInt("t");
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void addDirectHost(String host) {
        if (host != null) {
            directHosts.add(host);
        }
    }
}
