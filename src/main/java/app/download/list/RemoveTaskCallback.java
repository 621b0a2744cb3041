package app.download.list;

import components.AppComponents;
import app.download.DownloadModel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.download.core.DownloadRepository;
import app.download.core.RemoveDownloadBlock;

/**
 * Removes one download task; the boolean argument says whether its file on disk is deleted too.
 */
public final class RemoveTaskCallback extends Lambda implements Function1 {
    public final DownloadModel bean;

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Lazy lazy = AppComponents.downloadClientLazy;
        long j = this.bean.downloadId;
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        downloader.getClass();
        // Runs on the repository's scope, so removal continues even if the screen is closed.
        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RemoveDownloadBlock(downloader, j, booleanValue, null));
        return Unit.INSTANCE;
    }

    public RemoveTaskCallback(DownloadModel downloadModel) {
        super(1);
        this.bean = downloadModel;
    }
}
