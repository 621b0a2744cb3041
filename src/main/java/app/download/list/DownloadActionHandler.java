/*
 * Reacts to a tap on a download row's action button according to the row's status. Status 4
 * retries the download, 5 shows a dialog whose confirm button opens the finished file, 6 resumes,
 * 7 to 10 pause, and any other status does nothing. Retry, resume and pause are launched as
 * coroutines on the download repository's scope, and invoke does not wait for them.
 */
package app.download.list;

import app.raltatra.R;
import app.raltatra.app.view.download.DownloadActivity;

import components.AppComponents;
import app.download.DownloadModel;
import app.func.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.download.core.DownloadRepository;
import app.download.core.PauseDownloadBlock;
import app.download.core.ResumeDownloadBlock;
import app.download.core.RetryDownloadBlock;
import com.kongzue.dialogx.dialogs.MessageDialog;

/**
 * Two-argument callback that takes the tapped model and its position; the 2 passed to Lambda is
 * that arity.
 */
public final class DownloadActionHandler extends Lambda implements BinaryCallback {
    public final DownloadActivity activity;

    public DownloadActionHandler(DownloadActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item, Object position) {
        DownloadModel downloadModel = (DownloadModel) item;
        ((Number) position).intValue();
        // A null model fails here with an exception before its status is read.
        Intrinsics.checkNotNullParameter(downloadModel, "bean");
        int status = downloadModel.status;
        long id = downloadModel.downloadId;
        // Status 4 skips every branch below and reaches the retry at the end; the adapter labels
        // this status down_fail.
        if (status != 4) {
            if (status == 5) {
                MessageDialog dialog = MessageDialog.build();
                dialog.show();
                // Kind 0 selects the open-file branch of OpenFileDialogAction, which needs this
                // activity as receiver and the model as argument.
                OpenFileDialogAction openFileDialogAction = new OpenFileDialogAction(0, this.activity, downloadModel);
                dialog.setOkButton(R.string.confirm_play, openFileDialogAction);
                // The cancel button only closes the dialog.
                dialog.setCancelButton(R.string.download);
            } else if (status != 6) {
                // Any status not handled above and outside 7 to 10 leaves the task unchanged.
                switch (status) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
                        // Launches the pause for this id and returns without waiting for it.
                        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PauseDownloadBlock(downloader, id, null));
                        break;
                }
            } else {
                DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
                // Status 6 resumes the task by id in the same way.
                BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResumeDownloadBlock(downloader, id, null));
            }
            return Unit.INSTANCE;
        }
        // Reached for status 4: retries the task by id.
        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RetryDownloadBlock(downloader, id, null));
        return Unit.INSTANCE;
    }
}
