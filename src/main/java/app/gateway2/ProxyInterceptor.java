package app.gateway2;

import app.raltatra.app.lib.PluginProxyConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Times each direct request and records in ProxyHostStats whether its host was too slow (or
 * failed).
 */
public final class ProxyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String host = chain.request().url().host();
        // Elapsed time runs until proceed returns the response headers. Reading the body is not
        // timed.
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(chain.request());
            // Milliseconds elapsed are compared with the config's timeout. Taking exactly the
            // timeout does not count as slow.
            ProxyHostStats.record(host, System.currentTimeMillis() - start > PluginProxyConfig.getInstance().getTimeOut());
            return response;
        } catch (IOException e) {
            ProxyHostStats.record(host, true);
            // The failure is recorded, then rethrown unchanged so the caller still sees it.
            throw e;
        }
    }
}
