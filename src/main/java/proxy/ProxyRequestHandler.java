package proxy;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.gateway.AdGateway;
import app.gateway.BlackGateway;
import app.gateway.ImageGateway;
import app.gateway.JsCssGateway;
import app.gateway.VideoGateway;
import app.web.AceWebClient;
import app.web.WebHandler;
import app.web.model.ConnectRequest;
import app.web.model.GatewayResult;

/**
 * A page's request filter in proxy mode: the gateways answer in turn (blocked hosts, ads, then the
 * image, script and style, and video fetchers); the first answer wins, and a null response lets the
 * page load the request itself.
 */
public final class ProxyRequestHandler {
    public final int kind;
    public final WebHandler[] gateways;

    public ProxyRequestHandler(int kind, boolean proxyEnabled) {
        this.kind = kind;
        ConnectRequest request = new ConnectRequest(proxyEnabled);
        // The order matters: the block and ad gateways are asked before any fetcher. All five
        // share one ConnectRequest built from proxyEnabled.
        this.gateways = new WebHandler[]{new BlackGateway(request), new AdGateway(request),
                new ImageGateway(request), new JsCssGateway(request), new VideoGateway(request)};
    }

    public WebResourceResponse intercept(AceWebClient client, WebResourceRequest request) {
        for (WebHandler gateway : gateways) {
            GatewayResult result = gateway.shouldInterceptRequest(client, request);
            // Any non-null result ends the loop, even one whose response is null. In that case the
            // page loads the request itself and no later gateway is asked.
            if (result != null) {
                return result.response;
            }
        }
        return null;
    }
}
