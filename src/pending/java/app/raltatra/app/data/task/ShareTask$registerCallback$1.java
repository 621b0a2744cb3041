package app.raltatra.app.data.task;

import util.FormatUtils;

import androidx.lifecycle.f_2;
import androidx.lifecycle.p_2;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;

import app.update.ui.ShareDialog;

/**
 * 注册
 */
public final class ShareTask$registerCallback$1 implements f_2 {
    public final ShareDialog $shareState;

    @Override
    public final void b(p_2 owner) {
        long currentTimeMillis = System.currentTimeMillis();
        ShareDialog shareDialog = this.$shareState;
        // A share counts only if f() stored a time, at least 2 whole seconds passed (1999 ms
        // divides to 1 and is rejected), and sharing is still set. Clearing sharing stops a
        // repeated b() from counting the same share twice.
        if (shareDialog.lastShareTime != 0 && (currentTimeMillis - shareDialog.lastShareTime) / 1000 >= 2 && shareDialog.sharing.get()) {
            AceConfig aceConfig = AceConfig.INSTANCE;
            aceConfig.setShareCount(aceConfig.getShareCount() + 1);
            shareDialog.sharing.set(false);
        }

        AceConfig aceConfig = AceConfig.INSTANCE;
        Integer requiredCount = this.$shareState.config.getShareCount();
        // A null required count is treated as 0, so the dialog is dismissed and the screen
        // finishes at once.
        if (aceConfig.getShareCount() >= (requiredCount != null ? requiredCount : 0)) {
            this.$shareState.mDialog.dismiss();
            this.$shareState.finish();
        } else {
            Integer totalCount = this.$shareState.config.getShareCount();
            String string = FormatUtils.format(R.string.share_count, aceConfig.getShareCount(),
                    totalCount != null ? totalCount : 0);
            // Shows progress as the config message followed by the formatted share_count text,
            // using current and required counts.
            this.$shareState.mDialog.showMessage(this.$shareState.config.getMessage() + string);
        }
    }

    @Override
    public final void f(p_2 owner) {
        long currentTimeMillis = System.currentTimeMillis();
        // Records when f() ran. A later b() measures the 2-second threshold from this time.
        this.$shareState.lastShareTime = currentTimeMillis;
    }

    public ShareTask$registerCallback$1(ShareDialog shareState) {
        this.$shareState = shareState;
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void e() {
    }

    @Override
    public final void g() {
    }
}
