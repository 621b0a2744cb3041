package app.gateway;

import android.util.Log;
import android.webkit.WebResourceRequest;

import okhttp3.OkHttpClient;

import kotlin.jvm.internal.Intrinsics;

/*
 * 测速的任务;
 */
public final class SpeedTestTask implements Runnable {
    public final WebResourceHandler handler;
    public final String host;
    public final WebResourceRequest request;
    public final OkHttpClient direct;

    public SpeedTestTask(WebResourceHandler webResourceHandler, String host, WebResourceRequest request, OkHttpClient client) {
        this.handler = webResourceHandler;
        this.host = host;
        this.request = request;
        this.direct = client;
    }

    @Override
    public final void run() {
        WebResourceHandler webResourceHandler = this.handler;
        String host = this.host;
        WebResourceRequest request = this.request;
        OkHttpClient direct = this.direct;
        Intrinsics.checkNotNullParameter(webResourceHandler, "this$0");
        Intrinsics.checkNotNullParameter(host, "$host");
        Intrinsics.checkNotNullParameter(request, "$request");
        Intrinsics.checkNotNullParameter(direct, "$direct");
        Log.d(webResourceHandler.getName(), "SpeedTest: " + host);
        webResourceHandler.executeRequest(request, direct);
    }
}
