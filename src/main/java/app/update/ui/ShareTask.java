/*
 * Startup step that asks the user to share until the stored share count reaches the configured
 * target. Its dialog shows progress, a share button bound to action 4 with the share content, and
 * neutral and cancel buttons with their configured actions. After the dialog is shown, a
 * ShareReturnObserver that receives this task is added to the activity lifecycle, so it can reach
 * the public sharing flag, dialog and lastShareTime.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.data.entity.ShareConfig;
import app.raltatra.app.data.task.ShareReturnObserver;

import util.FormatUtils;

import alert.DialogBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import factory.DialogFactory;

public final class ShareTask extends DialogHandler {
    public final ShareConfig config;

    public ShareTask(ShareConfig config) {
        super();
        this.config = config;
    }

    public long lastShareTime;
    public final AtomicBoolean sharing = new AtomicBoolean(false);
    public DialogBuilder dialog;

    @Override
    public void show(AppCompatActivity activity) {
        // A null target counts as 0, so the step finishes at once. For example, a target of 3 with
        // 3 shares done skips the dialog.
        if (AceConfig.INSTANCE.getShareCount() >= (this.config.getShareCount() != null ? this.config.getShareCount() : 0)) {
            finish();
            return;
        }
        DialogBuilder builder = DialogFactory.createBuilder(this.config.getShowType(), activity);
        this.dialog = builder;
        builder.setTitle(this.config.getTitle());
        // The share_count text is filled with the count done and the target, for example 1 and 3,
        // and added to the message.
        builder.setMessage(this.config.getMessage() + FormatUtils.format(R.string.share_count, new Object[]{AceConfig.INSTANCE.getShareCount(), this.config.getShareCount() != null ? this.config.getShareCount() : 0}));
        builder.setColor(this.config.getThemeColor());
        builder.setPositiveButton(FormatUtils.getString(R.string.share_now), new ShareClickAction(this, 4, activity, this.config.getShareContent()));
        builder.setNeutralButton(this.config.getNeutralBtn(), new ShareClickAction(this, this.config.getNeutralAction(), activity, this.config.getNeutralExt()));
        builder.setNegativeButton(this.config.getCancelBtn(), new ShareClickAction(this, this.config.getCancelAction(), activity, this.config.getCancelExt()));
        // None of the three handlers calls finish or dismisses the dialog.
        builder.setCancelable(false);
        builder.show(activity);
        // A new observer is added each time the dialog is shown.
        activity.getLifecycle().addObserver(new ShareReturnObserver(this));
    }
}
