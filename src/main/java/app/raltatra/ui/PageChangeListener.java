/*
 * On every page selection, replaces the shared sniffed-source list with a new empty one and pushes
 * an empty list to the loader flow, so results from the previous page are dropped.
 */
package app.raltatra.ui;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.sniff.SniffDispatchers;
import app.sniff.SniffSource;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void onPageSelected(int position) {
        MutableStateFlow<List<SniffSource>> flow = SniffDispatchers.loader;
        SniffDispatchers.sources = new ArrayList<>();// 清除
        flow.setValue(new ArrayList<>());
    }
}
