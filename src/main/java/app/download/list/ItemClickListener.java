package app.download.list;

import android.view.View;

import app.download.DownloadModel;
import app.func.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;
import w1.ResourcesAdapter;
import app.sniff.SniffSource;

/**
 * Row click listener for two adapters: kind 0 is a download row, any other value is a sniffed
 * resource row.
 */
public final class ItemClickListener implements View.OnClickListener {
    // Selects which of the two handlers below runs
    public final int kind;
    public final Object receiver;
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
        int i2 = this.position;
        Object obj = this.argument;
        Object obj2 = this.receiver;
        switch (i) {
            case 0:
                DownloadAdapter downloadAdapter = (DownloadAdapter) obj2;
                DownloadModel downloadModel = (DownloadModel) obj;
                Intrinsics.checkNotNullParameter(downloadAdapter, "this$0");
                binaryCallback = downloadAdapter.onItemClick;
                if (binaryCallback != null) {
                    Intrinsics.checkNotNullExpressionValue(downloadModel, "bean");
                    binaryCallback.invoke(downloadModel, Integer.valueOf(i2));
                }
                return;
            default:
                SniffSource sniffResource = (SniffSource) obj2;
                ResourcesAdapter resourcesAdapter = (ResourcesAdapter) obj;
                Intrinsics.checkNotNullParameter(resourcesAdapter, "this$0");
                // Clicks on disabled resources are ignored.
                if (!sniffResource.isAdded) {
                    binaryCallback = resourcesAdapter.onItemClick;
                    if (binaryCallback != null) {
                        binaryCallback.invoke(sniffResource, Integer.valueOf(resourcesAdapter.differ.getCurrentList().indexOf(sniffResource)));
                    }
                }
                return;
        }
    }

    public ItemClickListener(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.receiver = obj;
        this.argument = obj2;
        this.position = i;
    }
}
