package app.download.list;

import components.AppComponents;
import coroutines.CoroutineLauncher;
import app.download.DownloadModel;
import functions.UnaryCallback;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.Unit;
import app.download.core.DownloadRepository;
import app.download.core.RemoveDownloadBlock;

/**
 * Removes one download task; the boolean argument says whether its file on disk is deleted too.
 */
public final class RemoveTaskCallback extends Lambda implements UnaryCallback {
    public final DownloadModel bean;

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Lazy lazy = AppComponents.downloadClientLazy;
        long j = this.bean.downloadId;
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        downloader.getClass();
        // Runs on the repository's scope, so removal continues even if the screen is closed.
        CoroutineLauncher.launch(downloader.scope, null, new RemoveDownloadBlock(downloader, j, booleanValue, null), 3);
        return Unit.INSTANCE;
    }

    public RemoveTaskCallback(DownloadModel downloadModel) {
        super(1);
        this.bean = downloadModel;
    }
}
