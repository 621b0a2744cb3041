/*
 * A Runnable that carries one request, its host and an OkHttp client for a WebResourceHandler.
 * When run, it logs the host under the handler's name and then has the handler execute the request
 * with that client.
 */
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
        // These checks fail fast if any captured field is null, before anything is logged or sent.
        Intrinsics.checkNotNullParameter(this.handler, "this$0");
        Intrinsics.checkNotNullParameter(this.host, "$host");
        Intrinsics.checkNotNullParameter(this.request, "$request");
        Intrinsics.checkNotNullParameter(this.direct, "$direct");
        Log.d(this.handler.getName(), "SpeedTest: " + this.host);
        this.handler.executeRequest(this.request, this.direct);
    }
}
