/*
 * Fetches image requests through the class's own OkHttp clients so the WebView is served from
 * them. A URL qualifies only if it ends in one of the listed image extensions, optionally followed
 * by a query string. The inherited doRequest is then given the primary and the fallback client,
 * and a successful response is converted for the WebView. Unsuccessful status codes return null,
 * while exceptions return an empty GatewayResult.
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
 * 图片的拦截器;用于拦截网走的图片请求.
 */
public final class ImageGateway extends WebResourceHandler {
    public final String tag = "ImageGateway";
    /**
     * The pattern is matched against the whole URL and is case-sensitive: ".../a.jpg?w=200"
     * qualifies, but ".../a.JPG" and ".../a.jpg#top" do not.
     */
    public final String imagePattern = "^.*\\.(bmp|jpg|png|tif|gif|pcx|tga|exif|fpx|svg|psd|cdr|pcd|dxf|ufo|eps|ai|raw|WMF|webp)(\\?.*)?$";
    public final OkHttpClient primaryClient;
    public final OkHttpClient fallbackClient;

    @Override
    public final String getName() {
        return "ImageGateway";
    }

    public ImageGateway(ConnectRequest webGateway) {
        super(webGateway);
        // Both clients share the http_image_cache name, but only the primary is built by
        // createClient; the fallback comes from createClientNoInterceptor.
        this.primaryClient = createClient(4L, 0L, false, "http_image_cache", true);
        this.fallbackClient = createClientNoInterceptor(5L, 0L, true, "http_image_cache");
    }

    @Override
    public final GatewayResult shouldInterceptRequest(AceWebClient webClient, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webClient, "webClient");
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
        // This check sits outside the try block, so a URL without a host throws to the caller
        // instead of producing an empty GatewayResult.
        Intrinsics.checkNotNull(request.getUrl().getHost());
        if (!Pattern.matches(this.imagePattern, url)) {
            return null;
        }
        try {
            FetchResult fetchResult = doRequest(request, this.primaryClient, this.fallbackClient);
            Response response = fetchResult.response;
            if (!response.isSuccessful()) {
                Log.d(tag, "failed: " + url + " -> code: " + response.code());
                // The unsuccessful response is closed here because it is not handed on to the
                // WebView.
                response.close();
                return null;
            }
            return new GatewayResult(fetchResult, toWebResourceResponse(response));
        } catch (Exception e) {
            Log.e(tag, "failed: " + url + " " + e.getMessage());
            return new GatewayResult(null, null);
        }
    }
}
