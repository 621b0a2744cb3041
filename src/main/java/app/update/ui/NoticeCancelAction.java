/*
 * Negative-button handler for NoticeDialog. It dispatches the configured cancel action and extra,
 * dismisses the dialog and finishes the owner, so the step always ends, whatever the action code.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class NoticeCancelAction extends Lambda<Unit> implements Function0<Unit> {
    public final AppCompatActivity activity;
    public final NoticeDialog owner;
    public final DialogBuilder dialog;

    @Override
    public final Unit invoke() {
        ActionDispatcher.dispatch(activity, owner.config.getCancelAction(), owner.config.getCancelExt());
        this.dialog.dismiss();
        // finish moves the queue only on its first call, so a repeated tap cannot skip a later
        // step.
        owner.finish();
        return Unit.INSTANCE;
    }

    public NoticeCancelAction(AppCompatActivity activity, NoticeDialog owner, DialogBuilder dialog) {
        super(0);
        this.activity = activity;
        this.owner = owner;
        this.dialog = dialog;
    }
}
