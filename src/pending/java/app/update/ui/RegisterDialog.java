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

import format.FormatUtils;

import app.dialog.DialogFacade;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.lang.ref.WeakReference;

import factory.DialogFactory;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import app.startup.ActivityTask;
import startup.ExpiryTask;
import app.startup.TaskQueue;

import widget.LoadingDialog;
import widget.LoadingDismissTask;
import widget.LoadingRefreshTask;
import widget.LoadingShowTask;
import widget.ProgressTask;
import widget.Toasts;

/**
 * Startup step that requires a secret to be verified by the server before the queue advances.
 */
public final class RegisterDialog extends DialogHandler {
    public final RegisterConfig config;

    public RegisterDialog(RegisterConfig config) {
        super();
        this.config = config;
    }

    /**
     * Set in show(); finish() dereferences it, so finish must not run before show.
     */
    public DialogFacade dialog;

    @Override
    public void finish() {
        LoadingDialog loading = LoadingDialog.getInstance();
        // Marked hidden before the dismiss task runs on the main thread, so reuse checks in
        // submitSecret see it as gone.
        loading.isShow = false;
        BaseDialog.runOnMain(new LoadingDismissTask(loading));
        dialog.dismiss();
        super.finish();
    }

    @Override
    public void show(AppCompatActivity activity) {
        // A null show type falls back to 0.
        DialogFacade facade = DialogFactory.createFacade(this.config.getShowType() != null ? this.config.getShowType() : 0, activity);
        dialog = facade;
        facade.setTitle(activity.getString(R.string.secret));
        facade.setMessage(this.config.getMessage());
        facade.setColor(this.config.getThemeColor());
        facade.setPositiveButton(this.config.getPositiveBtn(), new RegisterConfirmAction(facade, this));
        // The cancel and neutral buttons only dispatch their actions; neither finishes this step.
        facade.setNegativeButton(this.config.getCancelBtn(), new ActivityTask(activity, this.config.getCancelAction(), this.config.getCancelExt()));
        facade.setNeutralButton(this.config.getNeutralBtn(), new ActivityTask(activity, this.config.getNeutralAction(), this.config.getNeutralExt()));
        // Cancel is disabled so only a successful verification finishes this step.
        facade.disableCancel();
        String string = activity.getString(R.string.input_secret_pls);
        facade.setHint(string);
        facade.show(activity);

        String secret = AceConfig.INSTANCE.getRegisterSecret();
        // A secret saved from an earlier run is filled in and resubmitted right away, so the user
        // only sees the prompt if it fails.
        boolean hasSecret = secret.length() > 0;
        if (hasSecret) {
            android.widget.EditText inputView = facade.getInputView();
            inputView.setText(AceConfig.INSTANCE.getRegisterSecret());
            submitSecret(AceConfig.INSTANCE.getRegisterSecret());
        }
    }

    /**
     * Shows a loading indicator, saves the secret and verifies it with the server; success
     * finishes the step, failure keeps the prompt.
     */
    public final void submitSecret(String secret) {
        // Reuse a loading dialog already showing on the top activity, otherwise create a new one.
        boolean needsNew = true;
        if (BaseDialog.getTopActivity() != null) {
            ShadowActivity topActivity = BaseDialog.getTopActivity();
            for (BaseDialog running : BaseDialog.getRunningDialogList()) {
                if (running instanceof LoadingDialog && running.isShow && running.getOwnActivity() == topActivity) {
                    needsNew = false;
                    break;
                }
            }
        }
        // Second chance to reuse: the remembered loading dialog counts if it still exists, is
        // showing and belongs to the top activity.
        if (needsNew) {
            WeakReference<LoadingDialog> reference = LoadingDialog.current;
            if (reference != null && reference.get() != null && LoadingDialog.current.get().getOwnActivity() != null
                    && LoadingDialog.current.get().getOwnActivity() == BaseDialog.getTopActivity() && LoadingDialog.current.get().isShow) {
                needsNew = false;
            }
        }
        if (needsNew) {
            // Only a weak reference is kept, so a dialog that has been collected forces a new one
            // next time.
            LoadingDialog.current = new WeakReference<>(new LoadingDialog());
        }
        LoadingDialog loading = LoadingDialog.getInstance();
        loading.messageText = "Verifying...";
        // Switches the indicator to tip type 1 and resets its progress, updating the live view
        // only if one exists.
        if (loading.tipType != 1) {
            loading.tipProgress = 0;
            loading.tipType = 1;
            if (loading.getDialogImpl() != null) {
                BaseDialog.runOnMain(new ProgressTask(loading.getDialogImpl(), 1));
            }
        }
        if (loading.getDialogImpl() != null) {
            BaseDialog.runOnMain(new LoadingRefreshTask(loading));
        }
        LoadingDialog shown = LoadingDialog.getInstance();
        // A new dialog is prepared and shown; a reused one is only refreshed.
        if (needsNew) {
            shown.prepare();
            BaseDialog.runOnMain(new LoadingShowTask(shown));
        } else if (shown.getDialogImpl() != null) {
            BaseDialog.runOnMain(new LoadingRefreshTask(shown));
        }
        LoadingDialog.getInstance();

        // Saved before the request, so the secret is kept even when verification fails and is
        // retried on the next launch.
        AceConfig.INSTANCE.setRegisterSecret(secret);
        // The secret is URI-encoded so characters like & or spaces cannot break the query string.
        AceOkHttp.getInstance().get(AppLib.getHostNow() + "/a/km?secret=" + Uri.encode(secret), null, new AceOkHttp.RequestCallBackWithType<RegisterResult>() {
            @Override
            public void onFailure(Throwable throwable) {
                LoadingDialog loading = LoadingDialog.getInstance();
                loading.isShow = false;
                BaseDialog.runOnMain(new LoadingDismissTask(loading));
                Toasts.showResText(R.string.request_fail);
            }

            @Override
            public void onResponse(BaseResult<RegisterResult> result) {
                LoadingDialog loading = LoadingDialog.getInstance();
                loading.isShow = false;
                BaseDialog.runOnMain(new LoadingDismissTask(loading));
                // A null result gives null data, which falls through to the failure message.
                RegisterResult data = result != null ? result.getResult() : null;
                // Success needs status 1 and a result code of 1; anything else shows the server
                // message or a generic failure.
                if (result != null && result.getStatus() == 1
                        && data != null && data.getCode() != null && data.getCode() == 1) {
                    RegisterConfig config = RegisterDialog.this.config;
                    Long expTime = data.getExpTime();
                    // Without an expiry time no background task is started, but the step still
                    // finishes.
                    if (expTime != null) {
                        CoroutineScope scope = TaskQueue.coroutineScope;
                        DialogFactory.launch(scope, Dispatchers.b, new ExpiryTask(expTime, config, null), 2);
                    }
                    RegisterDialog.this.finish();
                    return;
                }
                String msg;
                // Falls back to the generic failure text when data or its message is null.
                if (data == null || (msg = data.getMsg()) == null) {
                    msg = FormatUtils.getString(R.string.request_fail);
                }
                Toasts.showText(msg);
            }
        });
    }
}
