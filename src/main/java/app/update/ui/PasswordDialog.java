/*
 * Startup step that asks for a password unless the stored password already equals the configured
 * one. The prompt cannot be cancelled. A correct entry handled by PasswordConfirmAction ends the
 * step, and the neutral button runs an ActivityTask with the configured action and extra.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.data.entity.PasswordConfig;

import app.dialog.DialogFacade;

import factory.DialogFactory;

import kotlin.jvm.internal.Intrinsics;

import app.startup.ActivityTask;

public final class PasswordDialog extends DialogHandler {
    public final PasswordConfig config;

    public PasswordDialog(PasswordConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void show(AppCompatActivity activity) {
        // areEqual treats two nulls as equal, so a null stored value and a null configured value
        // also skip the prompt.
        if (Intrinsics.areEqual(AceConfig.INSTANCE.getPassword(), this.config.getPassword())) {
            finish();
        } else {
            // A null show type falls back to style 0.
            DialogFacade dialog = DialogFactory.createFacade(this.config.getShowType() != null ? this.config.getShowType() : 0, activity);
            dialog.setTitle(activity.getString(R.string.app_password));
            dialog.setMessage(this.config.getMessage());
            dialog.setColor(this.config.getThemeColor());
            dialog.setPositiveButton(this.config.getPositiveBtn(), new PasswordConfirmAction(dialog, this));
            dialog.setNeutralButton(this.config.getNeutralBtn(), new ActivityTask(activity, this.config.getNeutralAction(), this.config.getNeutralExt()));
            // Cancelling is off, so the prompt closes only through its buttons.
            dialog.disableCancel();
            dialog.setHint(activity.getString(R.string.input_password_pls));
            dialog.show(activity);
        }
    }
}
