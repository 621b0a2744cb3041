package app.gateway2;

import java.util.List;

/**
 * The proxy settings the local proxy server reads (ProxyConfigProvider hands on the plug-in's).
 */
public interface GatewayCallback {
    /**
     * The proxy server reads these settings; each getter is called separately, so values can
     * change between two calls.
     */
    int getConnectionLimit();

    List<String> getIps();

    int getCheckCount();

    int getTimeout();
}
