package app.raltatra.ui;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import app.raltatra.R;

import f4.Unit;
import p4.Function1;
import q4.Intrinsics;
import q4.Lambda;

/**
 * Back action for a CachePageFragment. On the first page it asks whether to exit; otherwise it
 * moves one page back and refreshes the tool buttons.
 */
public final class BackPressHandler extends Lambda implements Function1 {
    public static final BackPressHandler INSTANCE = new BackPressHandler();

    @Override
    public final Object i(Object receiver) {
        CachePageFragment fragment = (CachePageFragment)receiver;
        Intrinsics.e(fragment, "$this$runOnParent");
        ViewPager2 pager = fragment.pager;
        if (pager == null) {
            Intrinsics.h("pager");
            throw null;
        } else if (pager.getCurrentItem() == 0) {
            // On the first page, back asks whether to leave the app
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.a0());
            AlertController.AlertParams params = builder.a;
            params.d = params.a.getText(R.string.tip);
            params.f = params.a.getText(R.string.exit_app);
            // Only a positive button is set; closing the dialog in any other way does nothing
            // further.
            ExitDialogClickListener listener = new ExitDialogClickListener(0, fragment);
            params.g = params.a.getText(R.string.exit);
            params.h = listener;
            builder.a().show();
        } else {
            pager = fragment.pager;
            if (pager == null) {
                Intrinsics.h("pager");
                throw null;
            }

            // The index is at least 1 here, so stepping back can never go below 0.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            fragment.updateNavButtons(false, false);
        }

        return Unit.a;
    }

    public BackPressHandler() {
        super(1);
    }
}
