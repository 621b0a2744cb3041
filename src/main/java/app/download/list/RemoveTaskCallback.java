/*
 * Launches RemoveDownloadBlock for one download on the repository's scope, passing the model's id
 * and the remove-file boolean it receives.
 */
package app.download.list;

import components.AppComponents;
import app.download.DownloadModel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.download.core.DownloadRepository;
import app.download.core.RemoveDownloadBlock;

public final class RemoveTaskCallback extends Lambda implements Function1 {
    /**
     * The model is captured when the dialog is built, and only its downloadId is read when the
     * callback runs.
     */
    public final DownloadModel bean;

    @Override
    public final Object invoke(Object obj) {
        // Same contract as RemoveAllCallback: a non-Boolean fails the cast, and null fails on
        // unboxing.
        boolean deleteFile = ((Boolean) obj).booleanValue();
        long id = this.bean.downloadId;
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        downloader.getClass();
        // Returns Unit without waiting for the removal.
        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RemoveDownloadBlock(downloader, id, deleteFile, null));
        return Unit.INSTANCE;
    }

    public RemoveTaskCallback(DownloadModel bean) {
        super(1);
        this.bean = bean;
    }
}
