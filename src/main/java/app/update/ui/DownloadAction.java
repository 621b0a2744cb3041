/*
 * Holds the activity, owning prompt and dialog passed in by UpdatePrompt.show, and acts on them
 * when the positive button invokes it.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

/**
 * Download button handler: opens the config's download URL through ActionDispatcher with action
 * code 2, then finishes the prompt.
 */
public final class DownloadAction extends Lambda implements Function0 {
    public final AppCompatActivity activity;
    public final UpdatePrompt owner;
    public final DialogBuilder dialog;

    @Override
    public final Object invoke() {
        ActionDispatcher.dispatch(activity, 2, owner.config.getDownUrl());
        // A forced update keeps the dialog shown, but finish still runs after the dispatch.
        owner.dismissIfNotForced(dialog);
        owner.finish();
        return Unit.INSTANCE;
    }

    public DownloadAction(AppCompatActivity activity,
                          UpdatePrompt updatePrompt, DialogBuilder dialog) {
        super(0);
        this.activity = activity;
        this.owner = updatePrompt;
        this.dialog = dialog;
    }
}
