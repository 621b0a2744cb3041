package app.raltatra.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.fragment.app.FragmentViewModelLazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import app.raltatra.R;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.bean.NavigationItem;

import cache.KeyCache;

import colors.ColorMath;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.shadow.core.runtime.ShadowActivity;

import kotlin.Pair;
import kotlin.Lazy;

import coroutine.Launcher;

import s1.EventViewModel;

import insets.InsetsController;
import insets.ViewInsets;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jobs.Dispatch;

import listeners.SwitchListener;

import navbar.NavigationBar;

import utils.BuildMenuCoroutine;
import pages.PageCache;

import runtime.TypeRefs;

import util.FormatUtils;

public final class HomeFragment extends Fragment {
    public static final int defaultTab = 0;
    public final Lazy<EventViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EventViewModel.class),
            new ViewModelStoreProvider(this),
            new SavedStateProvider(this),
            new FactoryProvider(this)
    );
    public BottomNavigationView navigationView;
    public int currentIndex;

    public HomeFragment() {
        super(R.layout.fragment_style_bottom);
    }

    /**
     * Removes child fragments that are added but no longer kept in the page cache, so dropped
     * pages don't leak.
     */
    @Override
    public final void S() {
        this.G = true;
        FragmentManager childFragmentManager = getChildFragmentManager();
        a_2 transaction = new a_2(childFragmentManager);
        LinkedHashMap activePages = PageCache.activePages();
        Iterable fragments = getChildFragmentManager().c.g();
        for (Fragment fragment : (Iterable<Fragment>) fragments) {
            if (fragment.E() && !activePages.containsValue(fragment)) {
                transaction.j(fragment);
            }
        }
        transaction.d();
    }

    @Override
    public final void U(View view) {
        View findViewById = view.findViewById(R.id.bottom_navigation);
        navigationView = (BottomNavigationView) findViewById;
        AppLib.sendEvent("bottom_onviewcreated", "");

        NavigationBar navigationView = this.navigationView;
        Menu menu = navigationView.getMenu();

        // 构造菜单
        ArrayList<Pair<String, Drawable>> iconTabPairs = new ArrayList<>();
        // The menu is built off the main thread from the shared list and the menu.
        Launcher.launch(

                FormatUtils.lifecycleScope(this),
                Dispatch.workContext,
                new BuildMenuCoroutine(iconTabPairs, menu, null),
                2
        );

        NavigationBar navigationView2 = this.navigationView;
        navigationView2.setOnItemSelectedListener(
                new SwitchListener(2, this)
        );

        ColorStateList bgColorList;
        int parseColor = Color.parseColor(AppLib.getThemeColor());// HEX -> int
        FormatUtils.log("color " + ColorMath.luminance(parseColor));
        // A theme colour with luminance below 0.4 counts as dark.
        boolean dark = ColorMath.luminance(parseColor) < 0.4;/// 暗色（灰度 < 0.4 判定为暗色）
        if (!dark) {
            // The result is discarded, so the dark check has no effect on the colours below.
            Color.argb(221, 0, 0, 0);
        }
        // Checked items use opaque black and unchecked items grey; the catch-all state 0 must stay
        // last or it would match every item first.
        bgColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},/// 选中
                        new int[]{0}/// 未选中
                },
                new int[]{
                        -16777216,
                        -7829368
                }
        );
        NavigationBar navigationView3 = this.navigationView;
        navigationView3.setBackgroundColor(parseColor);
        NavigationBar navigationView4 = this.navigationView;
        navigationView4.setItemTextColor(bgColorList);
        NavigationBar navigationView5 = this.navigationView;
        navigationView5.setItemIconTintList(bgColorList);
        ((ShadowActivity) requireActivity()).getWindow().setStatusBarColor(0);

        InsetsController controller = ViewInsets.controllerOf(b0());
        if (controller != null) {
            controller.impl.setLight(true);
        }

        Launcher.launch(
                FormatUtils.lifecycleScope(A()),
                null,
                new BottomStyleInitCoroutine(this, null),
                3
        );

        // Tab 0 is shown first; the navigation result must have at least one item or get(0)
        // throws.
        showTab(0);
    }

    /**
     * Shows the page for a navigation index, reusing a cached fragment for the same URL when one
     * exists.
     */
    public final void showTab(int index) {
        AppLib.sendEvent("bottom_replace_frag", String.valueOf(index));
        // An index outside the item list throws.
        NavigationItem item = (NavigationItem) AppLib.getNavigationResult().getItems().get(index);

        // 底栏切换
        Lazy pageLazy = PageCache.pageLazy;
        String url = item.getUrl();
        KeyCache<String, Fragment> pageCache = PageCache.cache;/// key(URL) : fragment
        Fragment fragment = pageCache.get(url);
        if (fragment == null) {
            String url2 = item.getUrl();
            boolean proxy = item.getIsProxy();
            CachePageFragment cachePageFragment = new CachePageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_url", url2);
            bundle.putBoolean("key_proxy", proxy);
            cachePageFragment.e0(bundle);
            fragment = cachePageFragment;
            // New pages are cached by URL only when navigation caching is on; otherwise a fresh
            // one is made each time.
            if (AppLib.navigationCache()) {
                String url3 = item.getUrl();
                pageCache.put(url3, fragment);
            }
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        a_2 transaction = new a_2(childFragmentManager);

        LinkedHashMap activePages = PageCache.activePages();
        Iterable fragments = getChildFragmentManager().c.g();
        boolean containsFlag = true;/// 找不到
        // Drops children that are not in the cache and hides cached ones in state 7 or above, then
        // finds whether the target is already attached.
        for (Fragment child : (Iterable<Fragment>) fragments) {
            if (!activePages.containsValue(child)) {
                transaction.j(child);
            } else {
                if (child.e >= 7) {
                    transaction.i(child);
                }
            }
            if (child.equals(fragment)) {
                containsFlag = false;/// 找到
            }
        }
        if (containsFlag) {
            // Added with its URL as tag only when not already a child, so the fragment is never
            // added twice.
            transaction.g(R.id.fragment_container_child, fragment, item.getUrl(), 1);
        }
        // Shown after the loop because the loop may have hidden it.
        transaction.l(fragment);
        transaction.d();

    }
}
