/*
 * Blocks ad requests inside a WebView by answering them with an empty body. shouldInterceptRequest
 * acts only when AppLib.blockAd() is on. It takes the request's host and looks for it in the ad
 * list text, which the nested AdsListSupplier loads from AppLib on the first read of the lazy
 * adsList field. A match yields a GatewayResult holding an empty text/plain response, and every
 * other case returns null.
 */
package app.gateway;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.raltatra.app.lib.AppLib;
import app.web.AceWebClient;
import app.web.model.ConnectRequest;
import app.web.model.GatewayResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * 请求拦截器;用于拦截网走广告的请求.
 */
public final class AdGateway extends WebResourceHandler {
    public final String tag = "AdGateway";
    // 广告黑名单
    public final Lazy<String> adsList = LazyKt.lazy(new AdsListSupplier());

    @Override
    public final String getName() {
        return "AdGateway";
    }

    public AdGateway(ConnectRequest webGateway) {
        super(webGateway);
    }

    @Override
    public final GatewayResult shouldInterceptRequest(AceWebClient webClient, WebResourceRequest request) {
        if (AppLib.blockAd()) {
            InputStream io = new ByteArrayInputStream("".getBytes(Charsets.UTF_8));
            Uri uri = request.getUrl();
            if (uri == null) {
                return null;
            } else {
                String host = uri.getHost();
                if (host == null) {
                    return null;
                } else {
                    // This is a case-sensitive substring test over the whole list text, not a
                    // comparison against each entry: host "ads.x.com" matches if that text appears
                    // anywhere in the list.
                    if (StringsKt.contains(adsList.getValue(), host, false)) {
                        WebResourceResponse webResourceResponse = new WebResourceResponse(
                                "text/plain", "utf-8", io
                        );
                        return new GatewayResult(null, webResourceResponse);
                    } else {
                        return null;
                    }
                }
            }
        } else {
            return null;
        }
    }

    public class AdsListSupplier extends Lambda<String> implements Function0<String> {
        public AdsListSupplier() {
            super(0);
        }

        @Override
        public String invoke() {
            String adsList = AppLib.getAdsList();
            Log.d(tag, "getAdsList " + adsList.length());
            return adsList;
        }
    }

}
