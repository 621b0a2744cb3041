/*
 * Serves script and stylesheet requests through dedicated OkHttp clients that share the
 * http_js_cache name. A URL qualifies if any of its patterns matches. The inherited doRequest then
 * gets the direct client first and the proxy client second. Successful responses are converted for
 * the WebView, and a 304 returns the FetchResult with no response. Other status codes return null,
 * and exceptions return an empty GatewayResult.
 */
package app.gateway;

import android.util.Log;
import android.webkit.WebResourceRequest;

import java.util.regex.Pattern;

import app.web.AceWebClient;
import app.web.model.ConnectRequest;
import app.web.model.FetchResult;
import app.web.model.GatewayResult;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * js或css的拦截器;用于拦截网走的js/css请求.
 */
public final class JsCssGateway extends WebResourceHandler {
    public final String tag = "JsCssGateway";
    /**
     * The first pattern accepts .js, .css or .mjs with an optional query. The second accepts any
     * URL containing "/js/", such as ".../static/js/app?v=3".
     */
    public final String[] patterns = new String[]{"^.*\\.(js|css|mjs)(\\?.*)?$", "^.*/js/.*"};
    public final OkHttpClient proxyClient;
    public final OkHttpClient directClient;

    @Override
    public final String getName() {
        return "JsCssGateway";
    }

    public JsCssGateway(ConnectRequest webGateway) {
        super(webGateway);
        this.directClient = createClientNoInterceptor(2L, 3L, false, "http_js_cache");
        this.proxyClient = createClientNoInterceptor(5L, 5L, true, "http_js_cache");
    }

    @Override
    public final GatewayResult shouldInterceptRequest(AceWebClient webClient, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webClient, "webClient");
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
        boolean matched = false;
        for (String pattern : this.patterns) {
            if (Pattern.matches(pattern, url)) {
                matched = true;
                // One match is enough, so the loop stops at the first pattern that accepts the
                // URL.
                break;
            }
        }
        if (!matched) {
            return null;
        }
        try {
            FetchResult fetchResult = doRequest(request, this.directClient, this.proxyClient);
            Response response = fetchResult.response;
            if (response.isSuccessful()) {
                return new GatewayResult(fetchResult, toWebResourceResponse(response));
            }
            Log.d(tag, "failed: " + url + " -> code: " + response.code() + " -> cache: " + response.cacheResponse());
            response.close();
            // OkHttp counts only 200-299 as successful, so a 304 reaches this point and is kept
            // apart from other failures; code() can still be read after close().
            if (response.code() != 304) {
                return null;
            }
            // 304:未修改,返回不带响应的结果;
            return new GatewayResult(fetchResult, null);
        } catch (Exception e) {
            Log.e(tag, "failed: " + url + " " + e.getMessage());
            return new GatewayResult(null, null);
        }
    }
}
