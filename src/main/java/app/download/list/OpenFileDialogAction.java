/*
 * Handles a MessageDialog button in one of two ways, picked by kind. Kind 0, which
 * DownloadActionHandler uses for finished downloads, checks that the downloaded file still exists
 * and then opens it in an app the user picks. Any other kind loads a Uri in a WebFragment with no
 * extra headers. Both branches return false.
 */
package app.download.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.raltatra.R;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.view.download.DownloadActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import java.io.File;

import app.download.DownloadModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import widget.Toasts;
import app.raltatra.ui.WebFragment;

public final class OpenFileDialogAction implements OnDialogButtonClickListener<MessageDialog> {
    // Selects which of the two handlers below runs
    public final int kind;
    /**
     * Kind 0: the DownloadActivity; other kinds: the WebFragment.
     */
    public final Object receiver;
    /**
     * Kind 0: the DownloadModel; other kinds: the Uri.
     */
    public final Object argument;

    @Override
    public final boolean onClick(MessageDialog baseDialog, View view) {
        int i = this.kind;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (i) {
            case 0:
                DownloadActivity downloadActivity = (DownloadActivity) receiver;
                DownloadModel downloadModel = (DownloadModel) argument;
                Intrinsics.checkNotNullParameter(downloadActivity, "this$0");
                Intrinsics.checkNotNullParameter(downloadModel, "$bean");
                // Path and name are joined the same way the adapter joins them for its size check.
                File file = new File(downloadModel.path, downloadModel.name);
                // A missing file shows a toast and starts no intent.
                if (!file.exists()) {
                    Toasts.showResText(R.string.file_no_exists);
                } else {
                    // If no app can take the intent, the ActivityNotFoundException is caught and
                    // the tap ends without any message.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(downloadActivity, AppLib.getContext().getPackageName() + ".fileprovider", file)
                                : Uri.fromFile(file);
                        // This flag grants the chosen app read permission on the content URI; without
                        // it the receiver cannot open the file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The extension is the part of the name after the last dot; for example,
                        // clip.mp4 gives mp4 and the type video/mp4, while a name without a dot
                        // gives an empty extension.
                        String extension = FilesKt.getExtension(file);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (mimeType == null) {
                            mimeType = "*/*";
                        }
                        intent.setDataAndType(contentUri, mimeType);
                        // A chooser is shown under the select_app title instead of a default
                        // handler.
                        downloadActivity.startActivity(Intent.createChooser(intent, downloadActivity.getString(R.string.select_app)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return false;
            default:
                WebFragment webFragment = (WebFragment) receiver;
                Uri uri = (Uri) argument;
                Intrinsics.checkNotNullParameter(webFragment, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                // Loads the Uri as a string with an empty header map.
                webFragment.loadRequest(uri.toString(), MapsKt.emptyMap());
                return false;
        }
    }

    public OpenFileDialogAction(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }
}
