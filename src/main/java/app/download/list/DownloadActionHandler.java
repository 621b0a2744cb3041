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
 * Handles the action button of a download row according to the item's status; the position
 * argument is ignored.
 */
public final class DownloadActionHandler extends Lambda implements BinaryCallback {
    public final DownloadActivity activity;

    public DownloadActionHandler(DownloadActivity downloadActivity) {
        super(2);
        this.activity = downloadActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DownloadModel downloadModel = (DownloadModel) obj;
        ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(downloadModel, "bean");
        int i = downloadModel.status;
        long j = downloadModel.downloadId;
        // Status 4 retries, 5 asks whether to open the finished file, 6 resumes, and 7 to 10
        // pause; any other status does nothing.
        if (i != 4) {
            if (i == 5) {
                MessageDialog dialog = MessageDialog.build();
                dialog.show();
                OpenFileDialogAction openFileDialogAction = new OpenFileDialogAction(0, this.activity, downloadModel);
                // The confirm button opens the file through OpenFileDialogAction kind 0.
                dialog.setOkButton(R.string.confirm_play, openFileDialogAction);
                // The cancel button only closes the dialog.
                dialog.setCancelButton(R.string.download);
            } else if (i != 6) {
                // These statuses match the rows labelled with the pause action in DownloadAdapter.
                switch (i) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
                        BuildersKt.launch(downloader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PauseDownloadBlock(downloader, j, null));
                        break;
                }
            } else {
                DownloadRepository downloader2 = AppComponents.getDownloadClient().getDownloader();
                BuildersKt.launch(downloader2.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResumeDownloadBlock(downloader2, j, null));
            }
            return Unit.INSTANCE;
        }
        DownloadRepository downloader3 = AppComponents.getDownloadClient().getDownloader();
        BuildersKt.launch(downloader3.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RetryDownloadBlock(downloader3, j, null));
        return Unit.INSTANCE;
    }
}
