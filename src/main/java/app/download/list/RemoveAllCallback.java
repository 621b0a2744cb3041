/*
 * Launches RemoveAllBlock on the download repository's scope with the boolean it receives, such as
 * the remove-file flag DownloadDialogAction reads from the checkbox.
 */
package app.download.list;

import components.AppComponents;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.download.core.DownloadRepository;
import app.download.core.RemoveAllBlock;

/**
 * Stateless, so a single shared instance is used; the boolean is passed to RemoveAllBlock
 * unchanged.
 */
public final class RemoveAllCallback extends Lambda implements Function1 {
    public static final RemoveAllCallback INSTANCE = new RemoveAllCallback();

    public RemoveAllCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument has to be a Boolean: any other type fails the cast, and null fails on
        // unboxing.
        boolean deleteFiles = ((Boolean) obj).booleanValue();
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        // Returns without waiting for the removal to run.
        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RemoveAllBlock(downloader, deleteFiles, null));
        return Unit.INSTANCE;
    }
}
