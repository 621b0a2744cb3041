/*
 * Handles a back press for a CachePageFragment passed in as the receiver. On the pager's first
 * page it shows a dialog asking whether to exit the app. On any later page it moves the pager back
 * one page and recomputes the navigation buttons. The shared INSTANCE holds no state, and the
 * fragment's pager must already be set by its onViewCreated or the call throws.
 */
package app.raltatra.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import app.raltatra.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BackPressHandler extends Lambda<kotlin.Unit> implements Function1<Object, kotlin.Unit> {
    public static final BackPressHandler INSTANCE = new BackPressHandler();

    @Override
    public final kotlin.Unit invoke(Object receiver) {
        // The receiver must be a CachePageFragment; any other type fails this cast with a
        // ClassCastException.
        CachePageFragment fragment = (CachePageFragment)receiver;
        Intrinsics.checkNotNullParameter(fragment, "$this$runOnParent");
        ViewPager2 pager = fragment.pager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        } else if (pager.getCurrentItem() == 0) {
            // On the first page, back asks whether to leave the app
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.exit_app);
            // The dialog gets only a positive button, wired to a listener built with code 0 and
            // this fragment.
            ExitDialogClickListener listener = new ExitDialogClickListener(0, fragment);
            builder.setPositiveButton(R.string.exit, listener);
            builder.create().show();
        } else {
            pager = fragment.pager;
            if (pager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pager");
                throw null;
            }

            // Example: from page 2 the pager moves to page 1, and passing false for both flags
            // makes updateNavButtons derive each button's state from that new position.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            fragment.updateNavButtons(false, false);
        }

        return Unit.INSTANCE;
    }

    public BackPressHandler() {
        super(1);
    }
}
