/*
 * Builds OkHttp clients for WebView resource loading and runs requests on them, choosing per host
 * between a direct client and a proxied client. When the gateway's proxy is enabled, createClient
 * either points at the local HTTP proxy on loopback or goes direct with ShuffledDns. doRequest
 * tries direct first unless the host's rule is 1 or ProxyHostStats reports it too slow, and falls
 * back to the proxy client on any throwable. executeRequest copies the WebView request into
 * OkHttp, and toWebResourceResponse converts the reply back.
 */
package app.gateway

import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.raltatra.app.App
import app.gateway2.GatewayRules
import app.gateway2.AceGateway
import app.gateway2.ProxyHostStats
import app.gateway2.ProxyInterceptor
import app.gateway2.ShuffledDns
import app.web.model.ConnectRequest
import app.web.model.FetchResult
import app.web.WebHandler
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class WebResourceHandler(webGateway: ConnectRequest) : WebHandler {
    val gateway = webGateway

    // Single worker with a one-slot queue; further tasks are rejected while it is busy.
    val executor by lazy {
        // AbortPolicy throws when the worker is busy and the queue is full, so at most one task
        // runs and one waits; doRequest swallows that rejection, which drops the extra task.
        ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(1), ThreadPoolExecutor.AbortPolicy()
        )
    }

    fun createClientNoInterceptor(
        connectTimeout: Long,
        readTimeout: Long,
        useLocalProxy: Boolean,
        tag: String?
    ): OkHttpClient {
        return createClient(connectTimeout, readTimeout, useLocalProxy, tag, false)
    }

    fun createClient(
        connectTimeout: Long,
        readTimeout: Long,
        useLocalProxy: Boolean,
        tag: String?,
        interceptor: Boolean
    ): OkHttpClient {
        // The cache directory is named by the tag, so clients sharing a tag share one on-disk
        // cache capped at 500 MiB, opened once per directory.
        val file = File(App.instance.cacheDir, tag)
        // Locked because caches is a plain HashMap shared by every instance; 500 * 1024 * 1024L is
        // 524,288000 bytes, and the L keeps the product a Long.
        val cache = synchronized(caches) { caches.getOrPut(file) { Cache(file, 500 * 1024 * 1024L) } }
        val builder = OkHttpClient().newBuilder()
            .cache(cache)
        // With the proxy disabled, OkHttp keeps its default proxy and DNS, and no ProxyInterceptor
        // is added even when interceptor is true.
        if (gateway.proxyEnabled) {
            if (useLocalProxy) {
                // The port is read once, when the client is built, so the client keeps that port
                // afterwards.
                builder.proxy(
                    Proxy(
                        Proxy.Type.HTTP,
                        InetSocketAddress("127.0.0.1", AceGateway.getInstance().serverPort)
                    )
                )
            } else {
                // Retrying is off so that a failed direct connection fails at once and doRequest
                // can switch to the proxy.
                builder.proxy(Proxy.NO_PROXY)
                builder.dns(ShuffledDns())
                builder.retryOnConnectionFailure(false)
            }
            if (interceptor) {
                builder.addInterceptor(ProxyInterceptor())
            }
        }
        // Zero or a negative value keeps OkHttp's default timeout; otherwise the value is in
        // seconds, so 15 gives 15 s.
        if (connectTimeout > 0) builder.connectTimeout(
            connectTimeout,
            TimeUnit.SECONDS
        )
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        }
        return builder.build()
    }

    fun toWebResourceResponse(okResponse: Response): WebResourceResponse {
        // header(name) returns only the last value of a name, so repeated headers collapse into
        // one entry; a null value becomes an empty string.
        val headers: MutableMap<String, String> = HashMap()
        for (name in okResponse.headers.names()) {
            val value = okResponse.header(name)
            headers[name] = value ?: ""
        }
        // The mime type and the charset come from the content type; content-encoding is no charset.
        val contentType = okResponse.body?.contentType()
        // With no body or content type, the mime type and charset are null; the body stream is
        // handed over unread for the consumer to read.
        return WebResourceResponse(
            contentType?.let { it.type + "/" + it.subtype },
            contentType?.charset()?.name(),
            okResponse.code,
            statusText(okResponse.code),
            headers,
            okResponse.body?.byteStream()
        )
    }

    /**
     * Codes not listed, such as 307 or 429, get the fallback text, so the reason phrase is never
     * empty.
     */
    fun statusText(code: Int): String {
        return when (code) {
            200 -> "OK"
            201 -> "Created"
            202 -> "Accepted"
            204 -> "No Content"
            206 -> "Partial Content"
            301 -> "Moved Permanently"
            302 -> "Found"
            304 -> "Not Modified"
            400 -> "Bad Request"
            401 -> "Unauthorized"
            403 -> "Forbidden"
            404 -> "Not Found"
            500 -> "Internal Server Error"
            501 -> "Not Implemented"
            503 -> "Service Unavailable"
            504 -> "Gateway Timeout"
            502 -> "Bad Gateway"
            else -> "Unknown Status Code"
        }
    }

    // Goes direct unless the host is routed through the proxy; a failed direct call falls back to the proxy.
    fun doRequest(
        request: WebResourceRequest,
        directClient: OkHttpClient,
        proxyClient: OkHttpClient
    ): FetchResult {
        // Throws NullPointerException for a URL without a host.
        val host = request.url.host!!
        if (ProxyHostStats.isTooSlow(host)) {
            try {
                // The speed test runs in the background on the direct client, while this request
                // still goes through the proxy below.
                executor.execute(SpeedTestTask(this, host, request, directClient))
            } catch (_: Throwable) {
            }
        }
        if (GatewayRules.getInstance().getHostRule(host) == 1 || ProxyHostStats.isTooSlow(host)
        ) {
            return proxyRequest(request, proxyClient)
        }
        try {
            // A non-2xx reply still counts as direct success, because execute throws only when the
            // call fails.
            val okResponse = executeRequest(request, directClient)
            Log.d(this.name, "Use Direct: " + request.url)
            return FetchResult(true, okResponse)
        } catch (_: Throwable) {
            return proxyRequest(request, proxyClient)
        }
    }

    /**
     * Only the URL and headers are copied, so the call uses the builder's default GET with no
     * body.
     */
    fun executeRequest(request: WebResourceRequest, client: OkHttpClient): Response {
        val urlStr = request.url.toString()
        val builder = Request.Builder().url(urlStr)
        for ((key, value) in request.requestHeaders) {
            builder.addHeader(key, value)
        }
        val okRequest = builder.build()
        return client.newCall(okRequest).execute()
    }

    fun proxyRequest(request: WebResourceRequest, client: OkHttpClient): FetchResult {
        // Exceptions are not caught here, so a failed proxy call, including the fallback in
        // doRequest, reaches doRequest's caller.
        val okResponse = executeRequest(request, client)
        Log.d(this.name, "Use Proxy2: " + request.url)
        // false marks the proxy route, and doRequest passes true for the direct route.
        return FetchResult(false, okResponse)
    }

    companion object {
        // One Cache per directory for the whole process: two open on one directory corrupt it.
        val caches = HashMap<File, Cache>()
    }
}
