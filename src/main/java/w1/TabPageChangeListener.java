/*
 * Keeps the host fragment's tab strip in step with its pager: when a page is selected, the tab
 * strip scrolls to that position, selects that tab and moves the indicator there.
 */
package w1;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;

import sniff.SniffFragment;

public final class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final SniffFragment host;

    public TabPageChangeListener(SniffFragment host) {
        this.host = host;
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayout tabLayout = this.host.tabLayout;
        // Throws if the host's tabLayout has not been assigned yet.
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
            throw null;
        }
        tabLayout.setScrollPosition(position, 0.0f, true, true);
    }
}
