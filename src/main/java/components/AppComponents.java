package components;

import app.download.DownloadClientHolder;
import app.download.core.DownloadRepository;
import app.raltatra.app.App;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The service locator: hands on the program's one DownloadClientHolder, made on first use with
 * the defaults (no proxy port, two downloads at once).
 */
public final class AppComponents {
    private static final AppComponents INSTANCE = new AppComponents();
    /**
     * Created on first use. Kotlin's default lazy is synchronized, so threads share a single
     * instance. App.instance must already be set.
     */
    public static final Lazy<DownloadClientHolder> downloadClientLazy =
            LazyKt.lazy(() -> new DownloadClientHolder(App.instance, 0, 0, 6));

    public static AppComponents getInstance() {
        return INSTANCE;
    }

    public static DownloadClientHolder getDownloadClient() {
        return downloadClientLazy.getValue();
    }

    public final DownloadRepository getDownloadRepository() {
        // Each call goes through the same lazy holder, so the repository is always that holder's
        // downloader.
        return getDownloadClient().getDownloader();
    }
}
