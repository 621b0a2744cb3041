/*
 * Two-argument callback that takes a model and a position and asks DownloadActivity to show the
 * delete dialog, with a RemoveTaskCallback bound to that model.
 */
package app.download.list;

import app.raltatra.R;
import app.raltatra.app.view.download.DownloadActivity;

import app.download.DownloadModel;
import app.func.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ShowRemoveDialogAction extends Lambda implements BinaryCallback {
    public final DownloadActivity activity;

    @Override
    public final Object invoke(Object item, Object position) {
        DownloadModel downloadModel = (DownloadModel) item;
        ((Number) position).intValue();
        Intrinsics.checkNotNullParameter(downloadModel, "bean");
        // A new callback is made on each call, so the dialog removes the model that was passed in.
        RemoveTaskCallback removeTaskCallback = new RemoveTaskCallback(downloadModel);
        // getClass acts as a null check on the activity, since showDeleteDialog is called
        // statically.
        this.activity.getClass();
        DownloadActivity.showDeleteDialog(R.string.remove_task_hint, removeTaskCallback);
        return Unit.INSTANCE;
    }

    public ShowRemoveDialogAction(DownloadActivity activity) {
        super(2);
        this.activity = activity;
    }
}
