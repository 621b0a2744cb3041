package app.download.list;

import androidx.fragment.app.CancelButtonListener;

import app.raltatra.R;
import app.raltatra.app.view.download.DownloadActivity;

import components.AppComponents;
import coroutines.CoroutineLauncher;
import app.download.DownloadModel;
import functions.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.download.core.DownloadRepository;
import app.download.core.PauseDownloadBlock;
import app.download.core.ResumeDownloadBlock;
import app.download.core.RetryDownloadBlock;
import ui.MessageDialog;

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
                MessageDialog dialog = new MessageDialog(0);
                dialog.show();
                OpenFileDialogAction openFileDialogAction = new OpenFileDialogAction(0, this.activity, downloadModel);
                // The confirm button opens the file through OpenFileDialogAction kind 0.
                dialog.okText = dialog.getString(R.string.confirm_play);
                dialog.okButtonClickListener = openFileDialogAction;
                dialog.refreshUI();
                CancelButtonListener cancelListener = new CancelButtonListener();
                dialog.cancelText = dialog.getString(R.string.download);
                dialog.cancelButtonClickListener = cancelListener;
                dialog.refreshUI();
            } else if (i != 6) {
                // These statuses match the rows labelled with the pause action in DownloadAdapter.
                switch (i) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        DownloadRepository downloader = AppComponents.getDownloadClient().getDownloader();
                        // The trailing 3 is the launcher's default-arguments mask, so the null
                        // context and default start apply.
                        CoroutineLauncher.launch(downloader.scope, null, new PauseDownloadBlock(downloader, j, null), 3);
                        break;
                }
            } else {
                DownloadRepository downloader2 = AppComponents.getDownloadClient().getDownloader();
                CoroutineLauncher.launch(downloader2.scope, null, new ResumeDownloadBlock(downloader2, j, null), 3);
            }
            return Unit.INSTANCE;
        }
        DownloadRepository downloader3 = AppComponents.getDownloadClient().getDownloader();
        CoroutineLauncher.launch(downloader3.scope, null, new RetryDownloadBlock(downloader3, j, null), 3);
        return Unit.INSTANCE;
    }
}
