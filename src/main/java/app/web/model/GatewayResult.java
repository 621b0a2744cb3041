package app.web.model;

import android.webkit.WebResourceResponse;

/**
 * A gateway's answer to a request: the fetch it made, if any, and the response for the page, null
 * when the page is to load the request itself.
 */
public final class GatewayResult {
    public final FetchResult fetchResult;
    /**
     * When fetchResult is set but response is null, the page loads the request itself.
     */
    public final WebResourceResponse response;

    public GatewayResult(FetchResult fetchResult, WebResourceResponse response) {
        this.fetchResult = fetchResult;
        this.response = response;
    }
}
