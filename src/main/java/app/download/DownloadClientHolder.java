package app.download;

import app.raltatra.app.App;

import app.net.SharedState;

import app.download.core.DownloadRepository;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

public final class DownloadClientHolder {
    public final Lazy downloader;
    public final Lazy storage;

    /**
     * Mask bit 2 drops the port, so no proxy is used. Bit 4 runs 2 downloads at once, otherwise
     * maxDownloads.
     */
    public DownloadClientHolder(App app, int port, int maxDownloads, int mask) {
        port = (mask & 2) != 0 ? -1 : port;
        int poolSize = (mask & 4) != 0 ? 2 : maxDownloads;
        // Both values are made lazily under a lock, so nothing is built until first used.
        this.storage = LazyKt.lazy(new StorageFactory(app));
        this.downloader = LazyKt.lazy(new DownloaderFactory(this, poolSize));
        // A given port routes the shared client through the local proxy
        if (port != -1) {
            // This replaces the shared client for everyone using SharedState, not just for this
            // holder.
            SharedState.client = new OkHttpClient.Builder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)))
                    .connectTimeout(1L, TimeUnit.MINUTES)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(1L, TimeUnit.MINUTES)
                    .build();
        }
    }

    public final DownloadRepository getDownloader() {
        return (DownloadRepository) this.downloader.getValue();
    }
}
