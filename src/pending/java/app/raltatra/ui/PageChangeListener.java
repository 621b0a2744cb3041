package app.raltatra.ui;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import live.SniffSourceLiveData;

import sniff.SniffDispatchers;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void c(int position) {
        SniffSourceLiveData liveData = SniffDispatchers.source;
        SniffDispatchers.items = new ArrayList<>();// 清除
    }
}
