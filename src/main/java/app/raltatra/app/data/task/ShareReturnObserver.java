package app.raltatra.app.data.task;

import util.FormatUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;

import app.update.ui.ShareTask;

/**
 * Registered on the activity by the share step: counts a share when the user comes back.
 */
public final class ShareReturnObserver implements DefaultLifecycleObserver {
    /**
     * The share step this observer updates. It holds the dialog, the config, the sharing flag and
     * the last pause time.
     */
    public final ShareTask $shareState;

    @Override
    public final void onResume(LifecycleOwner owner) {
        long currentTimeMillis = System.currentTimeMillis();
        ShareTask shareDialog = this.$shareState;
        // A share counts only if onPause() stored a time, at least 2 whole seconds passed (1999 ms
        // divides to 1 and is rejected), and sharing is still set. Clearing sharing stops a
        // repeated onResume() from counting the same share twice.
        if (shareDialog.lastShareTime != 0 && (currentTimeMillis - shareDialog.lastShareTime) / 1000 >= 2 && shareDialog.sharing.get()) {
            AceConfig aceConfig = AceConfig.INSTANCE;
            // The count lives in AceConfig rather than in the task, so it is shared by everything
            // that reads AceConfig.
            aceConfig.setShareCount(aceConfig.getShareCount() + 1);
            shareDialog.sharing.set(false);
        }

        AceConfig aceConfig = AceConfig.INSTANCE;
        Integer requiredCount = this.$shareState.config.getShareCount();
        // A null required count is treated as 0, so the dialog is dismissed and the step
        // finishes at once.
        if (aceConfig.getShareCount() >= (requiredCount != null ? requiredCount : 0)) {
            // Dismissed before finish(), so the dialog is gone before the queue moves on.
            this.$shareState.dialog.dismiss();
            this.$shareState.finish();
        } else {
            // Read again here with the same null-to-0 rule, so the shown total matches the check
            // above.
            Integer totalCount = this.$shareState.config.getShareCount();
            String progress = FormatUtils.format(R.string.share_count, aceConfig.getShareCount(),
                    totalCount != null ? totalCount : 0);
            // Shows progress as the config message followed by the formatted share_count text,
            // using current and required counts.
            this.$shareState.dialog.setMessage(this.$shareState.config.getMessage() + progress);
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        // Every pause overwrites the time, so only the last pause before a resume counts.
        long currentTimeMillis = System.currentTimeMillis();
        // Records when onPause() ran. A later onResume() measures the 2-second threshold from this time.
        this.$shareState.lastShareTime = currentTimeMillis;
    }

    public ShareReturnObserver(ShareTask shareState) {
        this.$shareState = shareState;
    }

    /**
     * The remaining callbacks are no-ops. A share is measured only between onPause() and
     * onResume().
     */
    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }
}
