/*
 * Positive-button handler for NoticeDialog. It stores the message as the last notice, dispatches
 * the positive action and extra, then dismisses the dialog and finishes the step.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.data.config.AceConfig;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class NoticePositiveAction extends Lambda<Unit> implements Function0<Unit> {
    public final NoticeDialog owner;
    public final AppCompatActivity activity;
    public final DialogBuilder dialog;

    @Override
    public final Unit invoke() {
        // Stores the same value that show already saved; a null message is stored as "null".
        AceConfig.INSTANCE.setLastNotice(String.valueOf(owner.config.getMessage()));
        ActionDispatcher.dispatch(activity, owner.config.getPositiveAction(), owner.config.getPositiveExt());

        this.dialog.dismiss();
        // Runs after dispatch, so the action starts before the queue moves to the next step.
        owner.finish();
        return Unit.INSTANCE;
    }

    public NoticePositiveAction(AppCompatActivity activity, NoticeDialog owner, DialogBuilder dialog) {
        super(0);
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }
}
