/*
 * Neutral-button handler for NoticeDialog. It dispatches the configured neutral action and extra,
 * then dismisses the dialog and finishes the owner, so the step ends on every press.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class NoticeNeutralAction extends Lambda<Unit> implements Function0<Unit> {
    public final AppCompatActivity activity;
    public final NoticeDialog owner;
    public final DialogBuilder dialog;

    @Override
    public final Unit invoke() {
        ActionDispatcher.dispatch(activity, owner.config.getNeutralAction(), owner.config.getNeutralExt());
        this.dialog.dismiss();
        // finish moves the queue only on its first call, so a second tap does nothing further.
        owner.finish();
        return Unit.INSTANCE;
    }

    public NoticeNeutralAction(AppCompatActivity activity, NoticeDialog owner, DialogBuilder dialog) {
        super(0);
        this.activity = activity;
        this.owner = owner;
        this.dialog = dialog;
    }
}
