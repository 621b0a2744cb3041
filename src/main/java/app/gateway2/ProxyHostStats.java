package app.gateway2;

import app.raltatra.app.lib.PluginProxyConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * How often in a row a host's direct requests failed or took longer than the proxy config's
 * timeout; at the config's check count the host is too slow, and its requests go through the
 * proxy until a direct request succeeds in time again.
 */
public final class ProxyHostStats {
    private static final ConcurrentHashMap<String, Integer> slowCounts = new ConcurrentHashMap<>();

    private ProxyHostStats() {
    }

    public static boolean isTooSlow(String host) {
        // A host never recorded, or last recorded as fast, has no entry.
        Integer count = slowCounts.get(host);
        // With a check count of 3, the third slow request in a row makes the host too slow.
        return count != null && count >= PluginProxyConfig.getInstance().getCheckCount();
    }

    public static void record(String host, boolean slow) {
        if (slow) {
            // merge is atomic on ConcurrentHashMap, so concurrent slow requests each add 1.
            slowCounts.merge(host, 1, Integer::sum);
        } else {
            // One fast request clears the whole run rather than lowering it.
            slowCounts.remove(host);
        }
    }
}
