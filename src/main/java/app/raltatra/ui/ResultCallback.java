/*
 * Handles results returned to an ActionFragment. Kind 0 receives a permission grant: when granted
 * it downloads the pending value, and when denied it shows one of two tips. Any other kind
 * receives an activity result and sends it with code 202 through a coroutine. The result's type
 * must match the kind or the cast throws.
 */
package app.raltatra.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.ViewModelKt;

import app.input.content.ClickDispatcher;
import app.raltatra.R;

import com.kongzue.dialogx.dialogs.PopTip;

import s1.EventViewModel;
import s1.SendResultActionCoroutine;

import utils.DownloadPhotoCoroutineKt;

public final class ResultCallback<O> implements ActivityResultCallback<O> {
    public final ActionFragment owner;
    public final int kind;

    public ResultCallback(ActionFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(O result) {
        ActionFragment owner = this.owner;
        switch (this.kind) {
            case 0:
                boolean granted = ((Boolean) result).booleanValue();
                if (granted) {
                    // pendingValue is read only now, so it must be set before the permission
                    // request is launched; null or empty means there is nothing to download.
                    String pending = owner.pendingValue;
                    if (!(pending == null || pending.length() == 0)) {
                        DownloadPhotoCoroutineKt.launchDownloadPhoto(pending);
                    }
                } else {
                    // Without a rationale to show (asked never again), the tip with a listener shows
                    // instead of the fail message.
                    if (!owner.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PopTip tip = new PopTip(R.string.save_permission_never);
                        tip.show();
                        tip.setOnPopTipClickListener(new ClickDispatcher(3, owner));
                    } else {
                        PopTip.show(R.string.save_permission_fail);
                    }
                }
                return;
            default:
                ActivityResult activityResult = (ActivityResult) result;
                // A null activity result is ignored.
                if (activityResult != null) {
                    EventViewModel viewModel = owner.getViewModel();
                    // Runs in the view model's scope, so the send lasts until the view model is
                    // cleared rather than ending with the fragment's view.
                    new SendResultActionCoroutine(
                            viewModel,
                            202,
                            activityResult
                    ).launch(ViewModelKt.getViewModelScope(viewModel));
                }
        }
    }
}
