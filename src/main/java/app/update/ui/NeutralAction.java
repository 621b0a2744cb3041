/*
 * Neutral button handler for UpdatePrompt: dispatches the config's neutral action with its neutral
 * extra through ActionDispatcher, lets the prompt dismiss the dialog when the update is not
 * forced, then finishes the prompt.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class NeutralAction extends Lambda implements Function0 {
    public final AppCompatActivity activity;
    public final UpdatePrompt owner;
    public final DialogBuilder dialog;

    @Override
    public final Object invoke() {
        ActionDispatcher.dispatch(activity,
                owner.config.getNeutralAction(), owner.config.getNeutralExt());

        owner.dismissIfNotForced(dialog);
        // Runs whether or not the dialog was dismissed.
        owner.finish();
        return Unit.INSTANCE;
    }

    public NeutralAction(
            AppCompatActivity activity,
            UpdatePrompt updatePrompt,
            DialogBuilder dialog) {
        super(0);
        this.activity = activity;
        this.owner = updatePrompt;
        this.dialog = dialog;
    }
}
