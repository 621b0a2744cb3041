package app.download;

import app.raltatra.app.App;

import app.net.SharedState;

import app.repository.DownloadRepository;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import kotlin.SynchronizedLazyImpl;

import okhttp3.OkHttpClient;

public final class DownloadClientHolder {
    public final SynchronizedLazyImpl downloader;
    public final SynchronizedLazyImpl storage;

    /**
     * Mask bit 2 drops the port, so no proxy is used. Bit 4 sets 2 retries, and otherwise there
     * are none.
     */
    public DownloadClientHolder(App app, int port, int mask) {
        port = (mask & 2) != 0 ? -1 : port;
        int retryCount = (mask & 4) != 0 ? 2 : 0;
        StorageFactory factory = new StorageFactory(app);
        // Both values are made lazily under a lock, so nothing is built until first used.
        this.storage = new SynchronizedLazyImpl<>(factory);
        DownloaderFactory factory2 = new DownloaderFactory(this, retryCount);
        this.downloader = new SynchronizedLazyImpl<>(factory2);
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
