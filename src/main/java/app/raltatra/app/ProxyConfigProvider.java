/*
 * Answers the gateway's questions about connection limit, IP list, check count and timeout by
 * reading the PluginProxyConfig singleton on every call, so nothing is cached here and each value
 * reflects that singleton's current state.
 */
package app.raltatra.app;

import app.raltatra.app.lib.PluginProxyConfig;

import app.gateway2.GatewayCallback;

import java.util.List;

public final class ProxyConfigProvider implements GatewayCallback {

    @Override
    public final int getConnectionLimit() {
        return PluginProxyConfig.getInstance().getCL();
    }

    @Override
    public final List<String> getIps() {
        return PluginProxyConfig.getInstance().getIPs();
    }

    @Override
    public final int getCheckCount() {
        return PluginProxyConfig.getInstance().getCheckCount();
    }

    @Override
    public final int getTimeout() {
        return PluginProxyConfig.getInstance().getTimeOut();
    }
}
