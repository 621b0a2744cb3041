package app.web;

import android.webkit.WebResourceRequest;

import app.web.model.GatewayResult;

/**
 * A web gateway: answers a page's request, or returns null to let the next gateway try.
 */
public interface WebHandler {
    String getName();

    /**
     * Gateways are tried in turn, and the first non-null result wins.
     */
    GatewayResult shouldInterceptRequest(AceWebClient webClient, WebResourceRequest request);
}
