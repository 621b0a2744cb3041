package app.download.list;

import components.AppComponents;
import coroutines.CoroutineLauncher;
import functions.UnaryCallback;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.download.core.DownloadRepository;
import app.download.core.ToggleAllBlock;

/**
 * Stateless, so a single shared instance is used; the boolean is passed to ToggleAllBlock
 * unchanged.
 */
public final class ToggleAllCallback extends Lambda implements UnaryCallback {
    public static final ToggleAllCallback INSTANCE = new ToggleAllCallback();

    public ToggleAllCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        // Launched on the downloader's scope, not the UI, so it outlives the caller.
        CoroutineLauncher.launch(downloader.scope, null, new ToggleAllBlock(downloader, booleanValue, null), 3);
        return Unit.INSTANCE;
    }
}
