/*
 * Handles a MessageDialog button in one of two ways, picked by kind. Kind 0 passes the current
 * value of a shared Ref.BooleanRef, which RemoveFileCheckListener keeps in step with the
 * remove-file checkbox, to a one-argument callback; RemoveTaskCallback and RemoveAllCallback take
 * such a boolean. Any other kind opens a Uri with an ACTION_VIEW intent started from a
 * WebFragment. Both branches return false.
 */
package app.download.list;

import android.content.Intent;
import android.net.Uri;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import app.raltatra.ui.WebFragment;

public final class DownloadDialogAction implements OnDialogButtonClickListener<MessageDialog> {
    // Selects which of the two handlers below runs
    public final int kind;
    /**
     * Kind 0: the Function1 callback; other kinds: the WebFragment that starts the view intent.
     */
    public final Object receiver;
    /**
     * Kind 0: the Ref.BooleanRef; other kinds: the Uri to open.
     */
    public final Object argument;

    @Override
    public final boolean onClick(MessageDialog baseDialog, View view) {
        Intent intent;
        int i = this.kind;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (i) {
            case 0:
                Function1 callback = (Function1) receiver;
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) argument;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Intrinsics.checkNotNullParameter(booleanRef, "$isRemoveFile");
                // Passes the checkbox state as it is at click time, since the Ref.BooleanRef is shared
                // with the checkbox listener and changes while the dialog is open.
                callback.invoke(Boolean.valueOf(booleanRef.element));
                return false;
            default:
                Fragment fragment = (WebFragment) receiver;
                Uri uri = (Uri) argument;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                // If no app can handle the Uri, startActivity throws; the throwable is caught so
                // the tap does not crash, and nothing else is shown.
                try {
                    intent = new Intent("android.intent.action.VIEW", uri);
                    fragment.startActivity(intent);
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
                return false;
        }
    }

    /**
     * Argument order is kind, receiver, argument, and the casts in onClick require the receiver
     * and argument types listed above for the chosen kind.
     */
    public DownloadDialogAction(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }
}
