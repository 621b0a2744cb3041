package app.download.list;

import components.AppComponents;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.download.core.DownloadRepository;
import app.download.core.ToggleAllBlock;

/**
 * Stateless, so a single shared instance is used; the boolean is passed to ToggleAllBlock
 * unchanged.
 */
public final class ToggleAllCallback extends Lambda implements Function1 {
    public static final ToggleAllCallback INSTANCE = new ToggleAllCallback();

    public ToggleAllCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        // Launched on the downloader's scope, not the UI, so it outlives the caller.
        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ToggleAllBlock(downloader, booleanValue, null));
        return Unit.INSTANCE;
    }
}
