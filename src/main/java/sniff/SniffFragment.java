/*
 * Shows a bottom sheet that pairs a tab strip with a ViewPager2 of pages, one per SniffType
 * constant, and keeps the two in step. The fragment listens for tab taps and moves the pager,
 * while a TabPageChangeListener built with this fragment follows page changes. Both views sit in
 * public fields set in onViewCreated, which must run before any tab callback touches viewPager.
 */
package sniff;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.input.content.ClickDispatcher;
import app.raltatra.R;
import app.sniff.SniffType;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import w1.SniffPagerAdapter;
import w1.TabPageChangeListener;

/**
 * The sheet of sniffed media: a toolbar whose menu opens the download list, and one tab and one
 * ResourcesFragment page per SniffType. Swiping moves the tab (TabPageChangeListener); a tab tap
 * moves the page.
 */
public final class SniffFragment extends BottomSheetDialogFragment implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    public SniffFragment() {
        // The base Fragment inflates fragment_sniff from this id, so onViewCreated receives the
        // built sheet.
        super(R.layout.fragment_sniff);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.sniff_toolbar);
        toolbar.inflateMenu(R.menu.menu_sniff);
        toolbar.setOnMenuItemClickListener(new ClickDispatcher(0, this));
        tabLayout = view.findViewById(R.id.sniff_tabs);
        // Tabs follow SniffType declaration order and show the constant's name, so tab position i
        // stands for the i-th constant.
        for (SniffType type : SniffType.values()) {
            tabLayout.addTab(tabLayout.newTab().setText(type.name()));
        }
        viewPager = view.findViewById(R.id.sniff_pager);
        viewPager.setAdapter(new SniffPagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new TabPageChangeListener(this));
        // Registered last: the first addTab selects its tab, and a listener present then would
        // call onTabSelected while viewPager is still null.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Relies on tab position matching page position.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
