/*
 * Cancel button handler for UpdatePrompt: on invoke it dispatches the config's cancel action and
 * cancel extra through ActionDispatcher, asks the prompt to dismiss the dialog, which happens only
 * when the update is not forced, and finishes the prompt.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class CancelAction extends Lambda implements Function0 {
    public final AppCompatActivity activity;
    public final UpdatePrompt owner;
    public final DialogBuilder dialog;

    @Override
    public final Object invoke() {
        ActionDispatcher.dispatch(activity,
                owner.config.getCancelAction(),
                owner.config.getCancelExt());
        owner.dismissIfNotForced(dialog);
        // Runs even when the dialog stayed open.
        owner.finish();
        return Unit.INSTANCE;
    }

    public CancelAction(
            AppCompatActivity activity,
            UpdatePrompt updatePrompt,
            DialogBuilder dialog) {
        super(0);
        this.activity = activity;
        this.owner = updatePrompt;
        this.dialog = dialog;
    }
}
