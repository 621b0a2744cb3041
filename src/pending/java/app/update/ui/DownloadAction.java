package app.update.ui;

import action.ActionHandler;

import core.Unit;

import dialogs.PromptDialog;

import functions.Supplier;

import runtime.Lambda;

// Action handlers
public final class DownloadAction extends Lambda implements Supplier {
    /**
     * Download button handler: opens the config's download URL through ActionHandler with action
     * code 2, then finishes the prompt.
     */
    public final androidx.appcompat.app.e_2 activity;
    public final UpdatePrompt owner;
    public final PromptDialog dialog;

    @Override
    public final Object invoke() {
        ActionHandler.perform(activity, 2, owner.config.getDownUrl());
        // Dismissal runs before finish(); under a forced update the dialog stays open even though
        // finish() still runs.
        owner.dismissIfNotForced(dialog);
        owner.finish();
        return Unit.INSTANCE;
    }

    public DownloadAction(androidx.appcompat.app.e_2 activity,
                          UpdatePrompt updatePrompt, PromptDialog dialog) {
        super(0);
        this.activity = activity;
        this.owner = updatePrompt;
        this.dialog = dialog;
    }
}
