package app.download.list;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;

import app.raltatra.app.view.download.DownloadActivity;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import content.ContextHelper;
import functions.UnaryCallback;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import ui.MessageDialog;
import util.FormatUtils;
import app.raltatra.ui.WebFragment;

/**
 * Dialog button listener that dispatches on kind: 0 reports the remove-file choice to a callback,
 * any other value opens a URI from a web fragment.
 */
public final class DownloadDialogAction implements OnDialogButtonClickListener {
    // Selects which of the two handlers below runs
    public final int kind;
    public final Object receiver;
    public final Object argument;

    @Override
    public final boolean onClick(BaseDialog baseDialog) {
        Intent intent;
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.receiver;
        switch (i) {
            case 0:
                UnaryCallback unaryCallback = (UnaryCallback) obj2;
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) obj;
                MessageDialog messageDialog = (MessageDialog) baseDialog;
                int i2 = DownloadActivity.sentinel;
                Intrinsics.checkNotNullParameter(unaryCallback, "$callback");
                Intrinsics.checkNotNullParameter(booleanRef, "$isRemoveFile");
                // Passes the checkbox state as it is at click time, since the Ref.BooleanRef is shared
                // with the checkbox listener and changes while the dialog is open.
                unaryCallback.invoke(Boolean.valueOf(booleanRef.element));
                // Returning false lets the dialog dismiss after the click.
                return false;
            default:
                Fragment fragment = (WebFragment) obj2;
                Uri uri = (Uri) obj;
                MessageDialog messageDialog2 = (MessageDialog) baseDialog;
                int i3 = WebFragment.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                try {
                    intent = new Intent("android.intent.action.VIEW", uri);
                    FragmentHostCallback host = fragment.mHost;
                    // A detached fragment has no host context to start an activity from, so this
                    // throws and the failure is captured below rather than crashing.
                    if (host == null) {
                        throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                    }
                    Object lock = ContextHelper.LOCK;
                    ContextHelper.ActivityStarter.startActivity(host.mContext, intent, null);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable th) {
                    // Any failure, including no app able to handle the VIEW intent, is swallowed;
                    // the dialog still closes.
                    FormatUtils.createFailure(th);
                }
                return false;
        }
    }

    public DownloadDialogAction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }
}
