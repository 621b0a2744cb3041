/*
 * Startup step that shows a notice from NoticeConfig only if auto tips are set or the message
 * differs from the last one stored. The message is saved before anything is shown, so an unchanged
 * notice is skipped on the next launch. Show type 0 gives a toast and finishes. Any other type
 * builds a dialog whose three handlers each dispatch an action and finish the step.
 */
package app.update.ui;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.data.entity.NoticeConfig;

import alert.DialogBuilder;

import factory.DialogFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import widget.Toasts;

public final class NoticeDialog extends DialogHandler {
    public final NoticeConfig config;

    public NoticeDialog(NoticeConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void show(AppCompatActivity activity) {
        // Shows when autoTips is non-empty or the message differs from the stored last notice. A
        // null message is compared as the text "null".
        if (!TextUtils.isEmpty(this.config.getAutoTips()) || !Intrinsics.areEqual(String.valueOf(this.config.getMessage()), AceConfig.INSTANCE.getLastNotice())) {
            AceConfig.INSTANCE.setLastNotice(String.valueOf(this.config.getMessage()));
            // A null show type counts as non-zero and takes the dialog path.
            if (this.config.getShowType() == null || this.config.getShowType() != 0) {
                DialogBuilder dialog = DialogFactory.createBuilder(this.config.getShowType(), activity);
                dialog.setTitle(this.config.getTitle());
                dialog.setMessage(this.config.getMessage());
                dialog.setColor(this.config.getThemeColor());
                dialog.setPositiveButton(this.config.getPositiveBtn(), new NoticePositiveAction(activity, this, dialog));
                dialog.setNeutralButton(this.config.getNeutralBtn(), new NoticeNeutralAction(activity, this, dialog));
                dialog.setNegativeButton(this.config.getCancelBtn(), new NoticeCancelAction(activity, this, dialog));
                // The dialog can be dismissed only when forceType is non-empty. In that case
                // NoticeCloseAction finishes the step on dismissal, so the queue does not stall.
                dialog.setCancelable(!TextUtils.isEmpty(this.config.getForceType()));
                if (!TextUtils.isEmpty(this.config.getForceType())) {
                    dialog.setOnCancel(new NoticeCloseAction());
                }
                dialog.show(activity);
            } else {
                Toasts.showText(this.config.getMessage());
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Inner class, so invoke calls the enclosing dialog's finish.
     */
    final class NoticeCloseAction extends Lambda<Unit> implements Function0<Unit> {
        NoticeCloseAction() {
            super(0);
        }

        @Override
        public final Unit invoke() {
            finish();
            return Unit.INSTANCE;
        }
    }
}
