/*
 * Rejects requests whose host is marked in GatewayRules and answers them locally with an empty
 * 404. The host's rule is looked up on every call. Only rule value 2 triggers the block; any other
 * value returns null and leaves the request alone.
 */
package app.gateway;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.gateway2.GatewayRules;
import app.web.AceWebClient;
import app.web.model.ConnectRequest;
import app.web.model.GatewayResult;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class BlackGateway extends WebResourceHandler {

    public BlackGateway(ConnectRequest webGateway) {
        super(webGateway);
    }

    @Override
    public final String getName() {
        return "BlackGateway";
    }

    @Override
    public final GatewayResult shouldInterceptRequest(AceWebClient webClient, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webClient, "webClient");
        Intrinsics.checkNotNullParameter(request, "request");
        String host = request.getUrl().getHost();
        // Only the exact rule value 2 blocks, and the rule table is read through the GatewayRules
        // singleton on each request.
        boolean blocked = (GatewayRules.getInstance().getHostRule(host) == 2);
        if (blocked) {
            InputStream is = new ByteArrayInputStream("".getBytes(Charsets.UTF_8));
            int status = 404;
            // The reason phrase comes from the inherited statusText for 404, and the response is
            // sent with an empty header map and a zero-length body.
            String reasonPhrase = this.statusText(status);
            Map<String, String> headers = new HashMap<>();
            WebResourceResponse webResourceResponse = new WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    status,
                    reasonPhrase,
                    headers,
                    is
            );
            return new GatewayResult(
                    null,
                    webResourceResponse
            );
        } else {
            return null;
        }
    }

}
