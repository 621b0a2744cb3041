/*
 * Startup step that asks for a registration secret and checks it with a server request. show
 * builds an input dialog that cannot be cancelled; if a secret was saved earlier, it fills the
 * field and submits that secret at once. submitSecret saves the secret, shows a wait dialog and
 * sends the request. A reply with status 1 and code 1 finishes the step, first starting an expiry
 * task when an expiry time is given. finish is overridden to close both dialogs before the queue
 * moves on.
 */
package app.update.ui;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.data.entity.RegisterConfig;
import app.raltatra.app.data.entity.RegisterResult;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.bean.BaseResult;
import app.raltatra.app.lib.http.AceOkHttp;

import util.FormatUtils;

import app.dialog.DialogFacade;

import com.kongzue.dialogx.dialogs.WaitDialog;

import factory.DialogFactory;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.startup.ActivityTask;
import startup.ExpiryTask;
import app.startup.TaskQueue;

import widget.Toasts;

public final class RegisterDialog extends DialogHandler {
    public final RegisterConfig config;

    public RegisterDialog(RegisterConfig config) {
        super();
        this.config = config;
    }

    /**
     * Set in show; finish dereferences it, so finish must not run before show.
     */
    public DialogFacade dialog;

    @Override
    public void finish() {
        // Both dialogs close on every call, even after the parent's once-only guard has already
        // been spent.
        WaitDialog.dismiss();
        dialog.dismiss();
        super.finish();
    }

    @Override
    public void show(AppCompatActivity activity) {
        DialogFacade facade = DialogFactory.createFacade(this.config.getShowType() != null ? this.config.getShowType() : 0, activity);
        dialog = facade;
        facade.setTitle(activity.getString(R.string.secret));
        facade.setMessage(this.config.getMessage());
        facade.setColor(this.config.getThemeColor());
        facade.setPositiveButton(this.config.getPositiveBtn(), new RegisterConfirmAction(facade, this));
        // The cancel and neutral buttons run activity tasks; neither of them finishes this step.
        facade.setNegativeButton(this.config.getCancelBtn(), new ActivityTask(activity, this.config.getCancelAction(), this.config.getCancelExt()));
        facade.setNeutralButton(this.config.getNeutralBtn(), new ActivityTask(activity, this.config.getNeutralAction(), this.config.getNeutralExt()));
        facade.disableCancel();
        String string = activity.getString(R.string.input_secret_pls);
        facade.setHint(string);
        facade.show(activity);

        String secret = AceConfig.INSTANCE.getRegisterSecret();
        boolean hasSecret = secret.length() > 0;
        // A saved secret is submitted right after the dialog appears, so a returning user need not
        // type it again.
        if (hasSecret) {
            android.widget.EditText inputView = facade.getInputView();
            inputView.setText(AceConfig.INSTANCE.getRegisterSecret());
            submitSecret(AceConfig.INSTANCE.getRegisterSecret());
        }
    }

    public final void submitSecret(String secret) {
        // Reuses a loading dialog already showing on the top activity, otherwise shows a new one.
        WaitDialog.show("Verifying...");

        // Saved before the reply arrives, so even a rejected secret is filled in and resubmitted
        // the next time show runs.
        AceConfig.INSTANCE.setRegisterSecret(secret);
        // The secret is URL-encoded into the query, so characters such as a space or & stay inside
        // the parameter.
        AceOkHttp.getInstance().get(AppLib.getHostNow() + "/a/km?secret=" + Uri.encode(secret), null, new AceOkHttp.RequestCallBackWithType<RegisterResult>() {
            @Override
            public void onFailure(Throwable throwable) {
                // On failure only the wait dialog closes; the input dialog stays open for another
                // try.
                WaitDialog.dismiss();
                Toasts.showResText(R.string.request_fail);
            }

            @Override
            public void onResponse(BaseResult<RegisterResult> result) {
                WaitDialog.dismiss();
                RegisterResult data = result != null ? result.getResult() : null;
                // Success needs both status 1 and data code 1. For example, status 1 with code 0
                // falls through to the error toast.
                if (result != null && result.getStatus() == 1
                        && data != null && data.getCode() != null && data.getCode() == 1) {
                    RegisterConfig config = RegisterDialog.this.config;
                    Long expTime = data.getExpTime();
                    // When the reply has no expiry time, no expiry task is launched; when it has
                    // one, the task runs on the IO dispatcher in the queue's scope.
                    if (expTime != null) {
                        CoroutineScope scope = TaskQueue.coroutineScope;
                        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ExpiryTask(expTime, config));
                    }
                    RegisterDialog.this.finish();
                    return;
                }
                String msg;
                // Falls back to the generic failure text when there is no data or no message.
                if (data == null || (msg = data.getMsg()) == null) {
                    msg = FormatUtils.getString(R.string.request_fail);
                }
                Toasts.showText(msg);
            }
        });
    }
}
