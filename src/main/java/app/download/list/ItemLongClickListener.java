/*
 * Forwards a long press on a download row to the adapter's onItemLongClick, with the model and the
 * position captured when the row was bound.
 */
package app.download.list;

import android.view.View;

import app.download.DownloadModel;
import app.func.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DownloadAdapter adapter;
    public final DownloadModel bean;
    public final int position;

    /**
     * Returns true whether or not a callback is set, so the long press is consumed and the view
     * does not also treat it as a click.
     */
    @Override
    public final boolean onLongClick(View view) {
        DownloadAdapter downloadAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(downloadAdapter, "this$0");
        BinaryCallback binaryCallback = downloadAdapter.onItemLongClick;
        // With no long-press callback set, nothing is forwarded.
        if (binaryCallback != null) {
            DownloadModel downloadModel = this.bean;
            Intrinsics.checkNotNullExpressionValue(downloadModel, "bean");
            binaryCallback.invoke(downloadModel, Integer.valueOf(this.position));
        }
        return true;
    }

    public ItemLongClickListener(DownloadAdapter adapter, DownloadModel bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }
}
