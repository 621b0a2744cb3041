package app.web.model;

/**
 * What a page's gateways share: whether the page's requests may go through the proxy.
 */
public final class ConnectRequest {
    /**
     * Final, so the choice is fixed for the page's life.
     */
    public final boolean proxyEnabled;

    public ConnectRequest(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }
}
