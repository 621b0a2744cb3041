/*
 * Takes a list and submits it to the AsyncListDiffer of the activity's adapter, which diffs it
 * against the rows shown and updates them.
 */
package app.download.list;

import app.raltatra.app.view.download.DownloadActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SubmitListCallback extends Lambda implements Function1 {
    public final DownloadActivity activity;

    public SubmitListCallback(DownloadActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        List list = (List) value;
        // The adapter comes from the activity's lazy holder, so the first call may create it.
        DownloadAdapter downloadAdapter = this.activity.adapterLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(list, "it");
        downloadAdapter.getClass();
        // The list is handed over unchanged, and the differ compares its items with
        // DownloadAdapter.DiffCallback.
        downloadAdapter.differ.submitList(list);
        return Unit.INSTANCE;
    }
}
