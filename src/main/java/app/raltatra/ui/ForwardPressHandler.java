/*
 * Handles a forward press for a CachePageFragment receiver. Unless the pager already shows the
 * last history entry, it moves one page ahead and recomputes the navigation buttons from the new
 * position. The fragment's pager and adapter must already be set by onViewCreated, or the call
 * throws, and the shared INSTANCE holds no state.
 */
package app.raltatra.ui;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ForwardPressHandler extends Lambda<kotlin.Unit> implements Function1<Object, kotlin.Unit> {
    @Override
    public final kotlin.Unit invoke(Object receiver) {
        CachePageFragment fragment = (CachePageFragment)receiver;
        Intrinsics.checkNotNullParameter(fragment, "$this$runOnParent");
        ViewPager2 pager = fragment.pager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        } else {
            int index = pager.getCurrentItem();
            HistoryPagerAdapter pagerAdapter = fragment.adapter;
            if (pagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            } else {
                // On the last entry the press is ignored and Unit is still returned; for example,
                // with four entries the pager on item 3 stays put, while from item 1 it moves to
                // item 2.
                if (index != pagerAdapter.history.size() - 1) {
                    pager = fragment.pager;
                    if (pager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pager");
                        throw null;
                    }

                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    fragment.updateNavButtons(false, false);
                }

                return Unit.INSTANCE;
            }
        }
    }

    public static final ForwardPressHandler INSTANCE = new ForwardPressHandler();

    public ForwardPressHandler() {
        super(1);
    }
}
