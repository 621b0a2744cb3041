/*
 * Positive-button handler for RegisterDialog. It passes the typed secret to submitSecret, which
 * checks it with the server; the dialog stays open unless that check succeeds.
 */
package app.update.ui;

import app.dialog.DialogFacade;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RegisterConfirmAction extends Lambda<Unit> implements Function0<Unit> {
    public final DialogFacade dialog;
    public final RegisterDialog owner;

    @Override
    public final Unit invoke() {
        DialogFacade dialog = this.dialog;
        RegisterDialog owner = this.owner;

        // The text is passed as typed, with no trimming or check for an empty value.
        String inputStr = dialog.getInputView().getText().toString();
        owner.submitSecret(inputStr);
        return Unit.INSTANCE;
    }

    public RegisterConfirmAction(DialogFacade dialog, RegisterDialog owner) {
        super(0);
        this.dialog = dialog;
        this.owner = owner;
    }
}
