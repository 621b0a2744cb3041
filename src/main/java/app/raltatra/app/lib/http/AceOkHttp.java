package app.raltatra.app.lib.http;

import app.raltatra.app.lib.bean.BaseResult;
import app.raltatra.app.lib.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The plug-in's calls to its backend: a blocking get that returns the body, and an async get that
 * parses {status, result} for the callback's type.
 */
public final class AceOkHttp {
    private static final AceOkHttp INSTANCE = new AceOkHttp();

    /**
     * One client serves both gets, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static AceOkHttp getInstance() {
        return INSTANCE;
    }

    private static Request request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * The body of a successful response; null when the request fails or the status is not 2xx.
     */
    public String get(String url, Map<String, String> headers) {
        // The response is closed on every path, including when reading the body throws.
        try (Response response = client.newCall(request(url, headers)).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on OkHttp's threads; any failure, an HTTP error or an unparsable body, goes to onFailure.
     */
    public <T> void get(String url, Map<String, String> headers, RequestCallBackWithType<T> callback) {
        Request request;
        try {
            // A malformed URL throws here, and onFailure then runs at once on the caller's thread,
            // not on OkHttp's.
            request = request(url, headers);
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseResult<T> result;
                // The response is closed before the callback runs, so the callback gets only the
                // parsed result.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // An empty body parses to null, so onResponse can receive a null result.
                    result = GsonUtils.getInstance().fromJson(r.body().string(),
                            TypeToken.getParameterized(BaseResult.class, callback.resultType()).getType());
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                // This call sits outside the try, so an exception thrown by the callback does not
                // reach onFailure.
                callback.onResponse(result);
            }
        });
    }

    /**
     * A callback whose subclass names T, e.g. {@code extends RequestCallBackWithType<RemoteResult>}.
     */
    public abstract static class RequestCallBackWithType<T> {
        public abstract void onFailure(Throwable throwable);

        public abstract void onResponse(BaseResult<T> result);

        /**
         * Only a direct subclass naming T works. A raw subclass, or one two levels down, gives
         * Object.class, and the result then parses as plain maps.
         */
        Type resultType() {
            Type type = getClass().getGenericSuperclass();
            return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        }
    }
}
