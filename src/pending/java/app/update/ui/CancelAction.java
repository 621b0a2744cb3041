package app.update.ui;

import action.ActionHandler;

import core.Unit;

import dialogs.PromptDialog;

import functions.Supplier;

import runtime.Lambda;

/**
 * Cancel button handler: runs the config's cancel action and extra value, so cancel need not be a
 * plain close.
 */
public final class CancelAction extends Lambda implements Supplier {
    public final androidx.appcompat.app.e_2 activity;
    public final UpdatePrompt owner;
    public final PromptDialog dialog;

    @Override
    public final Object invoke() {
        ActionHandler.perform(activity,
                owner.config.getCancelAction(),
                owner.config.getCancelExt());
        // A forced update leaves the dialog shown; finish() runs either way.
        owner.dismissIfNotForced(dialog);
        owner.finish();
        return Unit.INSTANCE;
    }

    public CancelAction(
            androidx.appcompat.app.e_2 activity,
            UpdatePrompt updatePrompt,
            PromptDialog dialog) {
        super(0);
        this.activity = activity;
        this.owner = updatePrompt;
        this.dialog = dialog;
    }
}
