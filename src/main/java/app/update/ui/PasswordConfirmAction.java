/*
 * Positive-button handler for PasswordDialog that compares the typed text with the configured
 * password. On a match it finishes the step, closes the dialog and stores the text, so
 * PasswordDialog skips the prompt next time. On a mismatch it shows an error toast and leaves the
 * dialog open for another try.
 */
package app.update.ui;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;

import app.dialog.DialogFacade;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import widget.Toasts;

public final class PasswordConfirmAction extends Lambda<Unit> implements Function0<Unit> {
    public final DialogFacade dialog;
    public final PasswordDialog owner;

    @Override
    public final Unit invoke() {
        String inputStr = dialog.getInputView().getText().toString();
        // The typed text is never null, so a null configured password never matches.
        if (Intrinsics.areEqual(inputStr, owner.config.getPassword())) {
            owner.finish();
            dialog.dismiss();
            // Stored only after a match, so later launches finish the step without prompting.
            AceConfig.INSTANCE.setPassword(inputStr);
        } else {
            Toasts.showResText(R.string.password_error);
        }
        return Unit.INSTANCE;
    }

    public PasswordConfirmAction(DialogFacade dialog, PasswordDialog owner) {
        super(0);
        this.dialog = dialog;
        this.owner = owner;
    }
}
