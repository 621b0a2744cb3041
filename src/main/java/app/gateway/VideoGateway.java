/*
 * Fetches .ts, .mp4 and .m3u8 URLs through the class's own OkHttp clients for the WebView. The
 * inherited doRequest gets the primary and the fallback client. Unsuccessful codes close the
 * response and return null, and exceptions return an empty GatewayResult. A 200 is always passed
 * on, while other 2xx codes are passed on only for URLs containing "m3u8". For the rest, the host
 * may be recorded as a direct host and the result comes back without a response.
 */
package app.gateway;

import android.util.Log;
import android.webkit.WebResourceRequest;

import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import app.gateway2.GatewayRules;
import app.web.AceWebClient;
import app.web.model.ConnectRequest;
import app.web.model.FetchResult;
import app.web.model.GatewayResult;

import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 视频的请求拦截器;用于拦截网走的视频请求,包括mp4/ts/m3u8等类型;
 */
public final class VideoGateway extends WebResourceHandler {

    public final String tag = "VideoGateway";
    /**
     * The match covers the whole URL and is case-sensitive: ".../seg-12.ts?t=1" and
     * ".../index.m3u8" qualify, but ".../clip.MP4" does not.
     */
    public final String pattern = "^.*\\.(ts|mp4|m3u8)(\\?.*)?$";
    public final String mp4Pattern = "^.*\\.(mp4)(\\?.*)?$";
    public final OkHttpClient primaryClient;
    public final OkHttpClient fallbackClient;

    @Override
    public final String getName() {
        return "VideoGateway";
    }

    public VideoGateway(ConnectRequest webGateway) {
        super(webGateway);
        // Both clients use the http_video_cache name; the primary comes from createClient and the
        // fallback from createClientNoInterceptor.
        this.primaryClient = createClient(3L, 5L, false, "http_video_cache", true);
        this.fallbackClient = createClientNoInterceptor(5L, 0L, true, "http_video_cache");
        // 创建执行器的延迟实例,但不保存
        LazyKt.lazy(SingleExecutorProvider.INSTANCE);
    }

    @Override
    public final GatewayResult shouldInterceptRequest(AceWebClient webClient, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webClient, "webClient");
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
        // This check runs before the try block, so a URL without a host throws to the caller
        // rather than returning an empty GatewayResult.
        Intrinsics.checkNotNull(request.getUrl().getHost());
        if (!Pattern.matches(this.pattern, url)) {
            return null;
        } else {
            try {
                boolean isMp4 = Pattern.matches(this.mp4Pattern, url);
                FetchResult fetchResult = isMp4 ? doRequest(request, primaryClient, fallbackClient)
                        : doRequest(request, primaryClient, fallbackClient);
                Response response = fetchResult.response;
                if (!response.isSuccessful()) {
                    Log.d(tag, "failed: " + url + " -> code: " + response.code());
                    response.close();
                    return null;
                } else if (!response.isSuccessful()) {
                    Log.d(tag, "failed: " + url + " -> code: " + response.code());
                    return null;
                } else {
                    // Only successful codes reach this point, so this branch covers 201-299, for
                    // example a 206 partial response.
                    if (response.code() != 200) {
                        // The search covers the whole URL text including the query, so
                        // ".../a.ts?src=b.m3u8" also takes this path.
                        if (StringsKt.contains(url, "m3u8", false)) {
                            return new GatewayResult(fetchResult, toWebResourceResponse(response));
                        } else {
                            Log.d(
                                    tag,
                                    "not support: " + url + " -> code: " + response.code()
                            );
                            // The host is added to GatewayRules' direct hosts only when
                            // fetchResult.direct is set. Either way, the result keeps the
                            // FetchResult, while the response is closed and left out.
                            if (fetchResult.direct) {
                                String host = request.getUrl().getHost();
                                GatewayRules.getInstance().addDirectHost(host);
                            }
                            response.close();
                            return new GatewayResult(fetchResult, null);
                        }
                    }
                    return new GatewayResult(fetchResult, toWebResourceResponse(response));
                }
            } catch (Exception ex) {
                Log.e(tag, "failed: " + url + " " + ex.getMessage());
                return new GatewayResult(null, null);
            }
        }
    }

}
