/*
 * Forwards a row tap from one of two lists, picked by kind. Kind 0 passes a download model and its
 * bind-time position to DownloadAdapter.onItemClick. Any other kind passes a SniffSource, with its
 * current index, to ResourcesAdapter.onItemClick, unless the source is already marked added.
 */
package app.download.list;

import android.view.View;

import app.download.DownloadModel;
import app.func.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;
import w1.ResourcesAdapter;
import app.sniff.SniffSource;

public final class ItemClickListener implements View.OnClickListener {
    // Selects which of the two handlers below runs
    public final int kind;
    /**
     * Kind 0: the DownloadAdapter; other kinds: the SniffSource, so receiver and argument swap
     * roles between the branches.
     */
    public final Object receiver;
    /**
     * Kind 0: the DownloadModel; other kinds: the ResourcesAdapter.
     */
    public final Object argument;
    /**
     * Position is captured at bind time, so it can be stale after later list changes; a sniffed
     * resource row looks its position up at click time instead.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        BinaryCallback binaryCallback;
        int i = this.kind;
        int position = this.position;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (i) {
            case 0:
                DownloadAdapter downloadAdapter = (DownloadAdapter) receiver;
                DownloadModel downloadModel = (DownloadModel) argument;
                Intrinsics.checkNotNullParameter(downloadAdapter, "this$0");
                binaryCallback = downloadAdapter.onItemClick;
                // When no callback is set, the tap is ignored.
                if (binaryCallback != null) {
                    Intrinsics.checkNotNullExpressionValue(downloadModel, "bean");
                    binaryCallback.invoke(downloadModel, Integer.valueOf(position));
                }
                return;
            default:
                SniffSource sniffResource = (SniffSource) receiver;
                ResourcesAdapter resourcesAdapter = (ResourcesAdapter) argument;
                Intrinsics.checkNotNullParameter(resourcesAdapter, "this$0");
                // A source already marked added ignores taps.
                if (!sniffResource.isAdded) {
                    binaryCallback = resourcesAdapter.onItemClick;
                    if (binaryCallback != null) {
                        // indexOf gives -1 if the source has left the current list, and that -1 is
                        // passed to the callback unchanged.
                        binaryCallback.invoke(sniffResource, Integer.valueOf(resourcesAdapter.differ.getCurrentList().indexOf(sniffResource)));
                    }
                }
                return;
        }
    }

    /**
     * Parameter order differs from DownloadDialogAction and OpenFileDialogAction, which take kind
     * first.
     */
    public ItemClickListener(Object receiver, Object argument, int position, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.position = position;
    }
}
