package app.net;

import app.raltatra.app.lib.utils.GsonUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP state the downloads share: the client for proxied requests (DownloadClientHolder may
 * route it through the local proxy) and a direct one for the others.
 */
public final class SharedState {
    public static OkHttpClient client = new OkHttpClient();
    /**
     * This client is built once from whatever client holds at first use. Reassigning client later
     * does not change it.
     */
    public static final Lazy<OkHttpClient> lazyClient = LazyKt.lazy(() -> client.newBuilder().proxy(Proxy.NO_PROXY).build());

    /**
     * A GET of url with the given headers (a JSON object, blank for none), from rangeStart on when
     * that is above 0. A response that is not 2xx is closed and thrown as an IOException.
     */
    public static Response request(String url, String headers, boolean proxy, long rangeStart) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null && !headers.isBlank()) {
            // Keys and values go through String.valueOf. A JSON number such as 1 arrives from Gson
            // as a double and is sent as "1.0".
            Map<?, ?> map = GsonUtils.getInstance().fromJson(headers, Map.class);
            for (Map.Entry<?, ?> header : map.entrySet()) {
                builder.header(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        // A rangeStart of 5000 sends "Range: bytes=5000-". A rangeStart of 0 sends no Range header
        // and fetches the whole body.
        if (rangeStart > 0) {
            builder.header("Range", "bytes=" + rangeStart + "-");
        }
        // The proxy flag picks the shared client. Otherwise the lazy client forces Proxy.NO_PROXY.
        Response response = (proxy ? client : lazyClient.getValue()).newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            // The code is read after close, which the status line still holds.
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response;
    }

    /** Sends the request and returns the response's headers; the body is not read. */
    public static Headers buildRequestHeaders(String url, String headers, boolean proxy) throws IOException {
        // try-with-resources closes the response, so the body is never downloaded past what OkHttp
        // buffered.
        try (Response response = request(url, headers, proxy, 0L)) {
            return response.headers();
        }
    }
}
