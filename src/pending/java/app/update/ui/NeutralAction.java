package app.update.ui;

import action.ActionHandler;

import core.Unit;

import dialogs.PromptDialog;

import functions.Supplier;

import runtime.Lambda;

/**
 * Neutral button handler: runs the action code and extra value taken from the config, not a fixed
 * action.
 */
public final class NeutralAction extends Lambda implements Supplier {
    public final androidx.appcompat.app.e_2 activity;
    public final UpdatePrompt owner;
    public final PromptDialog dialog;

    @Override
    public final Object invoke() {
        ActionHandler.perform(activity,
                owner.config.getNeutralAction(), owner.config.getNeutralExt());

        // As with the other buttons, a forced update leaves the dialog open while finish() still
        // runs.
        owner.dismissIfNotForced(dialog);
        owner.finish();
        return Unit.INSTANCE;
    }

    public NeutralAction(
            androidx.appcompat.app.e_2 activity,
            UpdatePrompt updatePrompt,
            PromptDialog dialog) {
        super(0);
        this.activity = activity;
        this.owner = updatePrompt;
        this.dialog = dialog;
    }
}
