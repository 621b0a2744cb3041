/*
 * Dialog button handler. Kind 0 finishes the activities sharing the task affinity of a
 * CachePageFragment's host and then kills the current process. Any other kind cancels a pending
 * JavaScript dialog result. The target must match the kind or the cast throws.
 */
package app.raltatra.ui;

import android.content.DialogInterface;
import android.os.Process;
import android.webkit.JsResult;

import androidx.fragment.app.Fragment;

import com.tencent.shadow.core.runtime.ShadowActivity;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ExitDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                Fragment fragment = (CachePageFragment) target;
                ((ShadowActivity) fragment.requireActivity()).finishAffinity();
                Process.killProcess(Process.myPid());/// 关闭进程
                return;
            default:
                JsResult jsResult = (JsResult) target;
                // A null result is skipped, so the click still ends without error.
                if (jsResult != null) {
                    jsResult.cancel();
                    return;
                }
                return;
        }
    }
}
