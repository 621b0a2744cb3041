/*
 * Supplies the holder's lazy downloader. When invoked, it reads the holder's storage lazy value,
 * creating the DownloadDao on first read, and builds a DownloadRepository on it with the given
 * pool size.
 */
package app.download;

import app.download.core.DownloadRepository;

import app.download2.DownloadDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DownloaderFactory extends Lambda implements Function0 {
    public final DownloadClientHolder holder;
    public final int poolSize;

    public DownloaderFactory(DownloadClientHolder holder, int poolSize) {
        super(0);
        this.holder = holder;
        this.poolSize = poolSize;
    }

    @Override
    public final Object invoke() {
        return new DownloadRepository((DownloadDao) this.holder.storage.getValue(), this.poolSize);
    }
}
