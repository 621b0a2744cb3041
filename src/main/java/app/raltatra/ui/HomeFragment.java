/*
 * Hosts the bottom navigation bar and swaps child page fragments beneath it. onViewCreated builds
 * the menu, wires item selection, colours the bar from the app theme and shows the default tab.
 * showTab finds or creates a CachePageFragment for a tab's URL, storing it in the shared LruCache
 * only when navigation caching is on, then hides the other resumed pages and shows the target.
 * onStart prunes hidden children that are no longer cached. The view model's store comes from the
 * activity, so the same EventViewModel is shared across that activity.
 */
package app.raltatra.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import app.raltatra.R;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.bean.NavigationItem;

import androidx.collection.LruCache;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.shadow.core.runtime.ShadowActivity;



import s1.EventViewModel;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.LinkedHashMap;


import app.input.content.ClickDispatcher;

import com.google.android.material.navigation.NavigationBarView;

import utils.BuildMenuCoroutineKt;
import utils.FragmentCache;


import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import android.util.Log;

public final class HomeFragment extends Fragment {
    /**
     * Tab shown when the view is created; it indexes the navigation result's item list.
     */
    public static final int defaultTab = 0;
    /**
     * Built through the three activity-backed providers, so the EventViewModel is created on the
     * first getValue and only while the fragment is attached.
     */
    public final Lazy<EventViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EventViewModel.class),
            new ViewModelStoreProvider(this),
            new CreationExtrasProvider(this),
            new FactoryProvider(this)
    );
    public BottomNavigationView navigationView;
    public int currentIndex;

    public HomeFragment() {
        super(R.layout.fragment_style_bottom);
    }

    /**
     * Removes child fragments that are hidden and no longer kept in the page cache, so dropped
     * pages don't leak.
     */
    @Override
    public final void onStart() {
        super.onStart();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        LinkedHashMap activePages = FragmentCache.snapshot();
        Iterable fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : (Iterable<Fragment>) fragments) {
            // Visible children are kept even when they are not cached, so the page on screen is
            // never removed by this pass.
            if (fragment.isHidden() && !activePages.containsValue(fragment)) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View bottomNavigation = view.findViewById(R.id.bottom_navigation);
        navigationView = (BottomNavigationView) bottomNavigation;
        AppLib.sendEvent("bottom_onviewcreated", "");

        NavigationBarView navigationView = this.navigationView;
        Menu menu = navigationView.getMenu();

        // 构造菜单
        // The menu is built off the main thread from the shared list and the menu.
        BuildMenuCoroutineKt.launchBuildMenu(LifecycleOwnerKt.getLifecycleScope(this), menu);

        navigationView.setOnItemSelectedListener(
                new ClickDispatcher(2, this)
        );

        ColorStateList bgColorList;
        // Color.parseColor throws IllegalArgumentException when the theme string is not a valid
        // colour, which aborts the rest of the view setup.
        int themeColor = Color.parseColor(AppLib.getThemeColor());// HEX -> int
        Log.d("HomeFragment", "color " + ColorUtils.calculateLuminance(themeColor));
        boolean dark = ColorUtils.calculateLuminance(themeColor) < 0.4;/// 暗色（灰度 < 0.4 判定为暗色）
        // For example, theme #808080 has a luminance of about 0.22, which is below 0.4, so checked
        // items stay white. #FFFFFF gives 1.0, so checked items become black at alpha 221.
        int checkedColor = Color.WHITE;
        if (!dark) {
            checkedColor = Color.argb(221, 0, 0, 0);
        }
        // Checked items are white on a dark theme colour and near black on a light one, unchecked
        // items grey; the catch-all state 0 must stay last or it would match every item first.
        bgColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},/// 选中
                        new int[]{0}/// 未选中
                },
                new int[]{
                        checkedColor,
                        Color.GRAY
                }
        );
        navigationView.setBackgroundColor(themeColor);
        navigationView.setItemTextColor(bgColorList);
        navigationView.setItemIconTintList(bgColorList);
        ((ShadowActivity) requireActivity()).getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Dark status bar icons are requested whatever the theme darkness; a null controller skips
        // this step.
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(requireView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(true);
        }

        // Launched on the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        new BottomStyleInitCoroutine(this).launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()));

        // The first page is added only after the bar is styled and wired.
        showTab(defaultTab);
    }

    /**
     * index must be inside the navigation item list, or get throws.
     */
    public final void showTab(int index) {
        AppLib.sendEvent("bottom_replace_frag", String.valueOf(index));
        NavigationItem item = (NavigationItem) AppLib.getNavigationResult().getItems().get(index);

        // 底栏切换
        String url = item.getUrl();
        LruCache<String, Fragment> pageCache = FragmentCache.fragmentCache;/// key(URL) : fragment
        // A cached fragment is reused with its state intact. A miss builds a new page whose
        // arguments carry the URL and proxy flag.
        Fragment fragment = pageCache.get(url);
        if (fragment == null) {
            boolean proxy = item.getIsProxy();
            CachePageFragment cachePageFragment = new CachePageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_url", url);
            bundle.putBoolean("key_proxy", proxy);
            cachePageFragment.setArguments(bundle);
            fragment = cachePageFragment;
            // Without navigation caching the new page is never stored, so the next showTab or
            // onStart removes it once it is replaced or hidden.
            if (AppLib.navigationCache()) {
                pageCache.put(url, fragment);
            }
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        LinkedHashMap activePages = FragmentCache.snapshot();
        Iterable fragments = getChildFragmentManager().getFragments();
        boolean containsFlag = true;/// 找不到
        // Drops children that are not in the cache and hides resumed cached ones, then finds
        // whether the target is already attached.
        for (Fragment child : (Iterable<Fragment>) fragments) {
            if (!activePages.containsValue(child)) {
                transaction.remove(child);
            } else {
                // Only resumed cached pages are hidden. If the target itself is hidden here, the
                // show later in the same transaction runs after it and leaves the target visible.
                if (child.isResumed()) {
                    transaction.hide(child);
                }
            }
            if (child.equals(fragment)) {
                containsFlag = false;/// 找到
            }
        }
        if (containsFlag) {
            // The tab URL is used as the tag, so findFragmentByTag can locate a page by its
            // address.
            transaction.add(R.id.fragment_container_child, fragment, item.getUrl());
        }
        transaction.show(fragment);
        transaction.commit();

    }
}
