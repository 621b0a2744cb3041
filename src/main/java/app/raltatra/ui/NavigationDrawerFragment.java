/*
 * Builds a drawer screen around a toolbar and a navigation menu, and swaps child CachePageFragment
 * pages into a container as menu items are chosen. onViewCreated binds the views, fills the menu
 * in the background, and styles the toolbar, header and status bar from the app's theme color
 * before showing item 0. showItem reuses the page that FragmentCache holds for an item's url when
 * one exists and otherwise builds a new one. Both onStart and showItem drop children the cache no
 * longer holds, and one luminance threshold of 0.4 decides both the text color and the status bar
 * icon style.
 */
package app.raltatra.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.collection.LruCache;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import app.input.content.ClickDispatcher;
import androidx.fragment.app.FragmentViewModelLazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.bean.NavigationItem;

import com.google.android.material.navigation.NavigationView;
import com.tencent.shadow.core.runtime.ShadowActivity;


import java.util.Iterator;
import java.util.Map;

import utils.BuildMenuCoroutineKt;
import utils.FragmentCache;
import kotlin.jvm.internal.Intrinsics;

import s1.EventViewModel;


public final class NavigationDrawerFragment extends Fragment {
    /**
     * Position in the navigation item list of the page shown when the view is created.
     */
    public static final int INITIAL_ITEM = 0;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public final Lazy<EventViewModel> viewModel;

    public NavigationDrawerFragment() {
        super(R.layout.fragment_style_drawer);
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EventViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(this), new FactoryProvider(this));
    }

    @Override
    public final void onStart(){
        super.onStart();
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The cache contents are read once, before the loop, and each child fragment is checked
        // against them by value.
        Map cached = FragmentCache.snapshot();

        Iterable fragments = this.getChildFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(fragments, "childFragmentManager.fragments");
        Iterator iterator = fragments.iterator();

        while(iterator.hasNext()) {
            Fragment fragment = (Fragment)iterator.next();
            // Only hidden children that are not in the navigation cache are removed; cached ones
            // stay so their pages keep their state.
            if (fragment.isHidden() && !cached.containsValue(fragment)) {
                transaction.remove(fragment);
            }
        }

        // commit schedules the removals rather than running them immediately; when there are no
        // hidden uncached children, the transaction is empty.
        transaction.commit();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        View found = view.findViewById(R.id.navigation);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.navigation)");
        this.navigationView = (NavigationView)found;
        found = view.findViewById(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.toolbar)");
        this.toolbar = (Toolbar)found;
        found = view.findViewById(R.id.drawer_layout);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.drawer_layout)");
        this.drawerLayout = (DrawerLayout)found;
        AppLib.sendEvent("drawer_onviewcreated","");
        // Passes 0 for both the open and the close content description string resources of the
        // toggle.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this.requireActivity(), this.drawerLayout, this.toolbar, 0, 0);
        DrawerLayout layout = this.drawerLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            throw null;
        } else {
            layout.addDrawerListener(toggle);
            // The toggle starts fully open only if the start drawer is already open.
            toggle.syncState();
            NavigationView navView = this.navigationView;
            if (navView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                throw null;
            } else {
                Menu menu = navView.getMenu();
                Intrinsics.checkNotNullExpressionValue(menu, "navigationView.menu");

                // The menu is filled in the background, not on this thread.
                BuildMenuCoroutineKt.launchBuildMenu(LifecycleOwnerKt.getLifecycleScope(this), menu);
                navView = this.navigationView;
                if (navView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                    throw null;
                } else {
                    navView.setNavigationItemSelectedListener(new ClickDispatcher(3, this));
                    navView = this.navigationView;
                    if (navView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                        throw null;
                    } else {
                        View header = navView.getHeaderView(0);
                        ImageView iconView = header.findViewById(R.id.iv_icon);
                        TextView nameView = header.findViewById(R.id.tv_name);
                        // The header shows the icon and label that AppLib reports for this app's
                        // package name, both loaded through the package manager.
                        iconView.setImageDrawable(AppLib.getHostApplicationInfo(((Context)App.instance).getPackageName(), 0).loadIcon(((Context)App.instance).getPackageManager()));
                        nameView.setText(AppLib.getHostApplicationInfo(((Context)App.instance).getPackageName(), 0).loadLabel(((Context)App.instance).getPackageManager()).toString());
                        // parseColor throws IllegalArgumentException if the theme color string is
                        // not a recognized color, which aborts the rest of this setup.
                        int themeColor = Color.parseColor(AppLib.getThemeColor());
                        ((View)this.toolbar).setBackgroundColor(themeColor);
                        // The header background is a fixed color that does not follow the theme.
                        header.setBackgroundColor(Color.parseColor("#f0eae1"));
                        StringBuilder message = new StringBuilder().append("color ").append(ColorUtils.calculateLuminance(themeColor));
                        Log.d("NavigationDrawer", message.toString());
                        int textColor;
                        // Dark theme colors get white title text, and light ones get near-black
                        // text at alpha 221 of 255. For example, black has luminance 0 and so gets
                        // white text, while white has luminance 1 and gets the translucent black.
                        if (ColorUtils.calculateLuminance(themeColor) < 0.4) {
                            textColor = Color.WHITE;
                        } else {
                            textColor = Color.argb(221, 0, 0, 0);
                        }

                        Toolbar toolbarView = this.toolbar;
                        if (toolbarView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                            throw null;
                        } else {
                            toolbarView.setTitleTextColor(textColor);
                            toolbarView = this.toolbar;
                            if (toolbarView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                                throw null;
                            } else {
                                Drawable navigationIcon = toolbarView.getNavigationIcon();
                                if (navigationIcon != null) {
                                    // When the toolbar has a navigation icon, it gets the text
                                    // color as a color filter so that it matches the title.
                                    navigationIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_OVER));
                                }

                                nameView.setTextColor(textColor);
                                NavigationView insetsTarget = this.navigationView;
                                if (insetsTarget != null) {
                                    androidx.fragment.app.DrawerInsetsListener insetsListener = new androidx.fragment.app.DrawerInsetsListener();
                                    ViewCompat.setOnApplyWindowInsetsListener(insetsTarget, insetsListener);
                                    int statusBarColor = Color.parseColor(AppLib.getThemeColor());
                                    ((ShadowActivity) this.requireActivity()).getWindow().setStatusBarColor(statusBarColor);
                                    WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(this.requireView());
                                    if (controller != null) {
                                        // Dark status bar icons on a light theme color
                                        boolean lightStatusBar = !(ColorUtils.calculateLuminance(statusBarColor) < 0.4);
                                        // Uses the same 0.4 threshold as the toolbar text, so a
                                        // theme that gets white title text also gets light status
                                        // bar icons.
                                        controller.setAppearanceLightStatusBars(lightStatusBar);
                                    }
                                    // Runs in the view lifecycle scope, so the coroutine is
                                    // cancelled when this fragment's view is destroyed.
                                    new DrawerStyleInitCoroutine(this).launch(LifecycleOwnerKt.getLifecycleScope(this.getViewLifecycleOwner()));
                                    this.showItem(INITIAL_ITEM);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                                    throw null;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the navigation item at position. The toolbar takes the item's name, and the page for
     * the item's url is either taken from the cache or newly built. One transaction then removes
     * uncached children, hides resumed cached ones and shows the target.
     */
    public final void showItem(int position) {
        AppLib.sendEvent("drawer_replace_frag", String.valueOf(position));

        // Items are looked up by position in AppLib's navigation result, and each item's url is
        // the key for the page cache.
        NavigationItem item = (NavigationItem) AppLib.getNavigationResult().getItems().get(position);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitle(item.getName());
            LruCache<String, Fragment> cache = FragmentCache.fragmentCache;
            String url = item.getUrl();
            Intrinsics.checkNotNullExpressionValue(url, "item.url");
            Fragment target = cache.get(url);
            if (target == null) {
                String itemUrl = item.getUrl();
                Intrinsics.checkNotNullExpressionValue(itemUrl, "item.url");
                boolean proxy = item.getIsProxy();
                // A new page receives the item's url and proxy flag as its key_url and key_proxy
                // arguments, which CachePageFragment reads in onViewCreated.
                target = new CachePageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_url", itemUrl);
                bundle.putBoolean("key_proxy", proxy);
                target.setArguments(bundle);
                // When navigation caching is off, a new page is never stored, so each call builds
                // a fresh page and the next switch removes it as an uncached child.
                boolean cacheable = AppLib.navigationCache();
                if (cacheable) {
                    String cacheUrl = item.getUrl();
                    Intrinsics.checkNotNullExpressionValue(cacheUrl, "item.url");
                    cache.put(cacheUrl, target);
                }
            }

            FragmentManager manager = this.getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Map cached = FragmentCache.snapshot();
            Iterable fragments = this.getChildFragmentManager().getFragments();
            Intrinsics.checkNotNullExpressionValue(fragments, "childFragmentManager.fragments");

            // Stays true unless the target is already among the children, which keeps the same
            // fragment from being added twice.
            boolean needShow = true;

            // Uncached children are removed, and cached ones that are resumed are hidden. The target
            // is added only if it is not already a child.
            for (Fragment child : (Iterable<Fragment>) fragments) {
                // A page evicted from the LRU cache is no longer in the snapshot, so it is removed
                // here as well.
                if (!cached.containsValue(child)) {
                    transaction.remove(child);
                } else if (child.isResumed()) {
                    transaction.hide(child);
                }

                if (Intrinsics.areEqual(child, target)) {
                    needShow = false;
                }
            }

            if (needShow) {
                // The item url also serves as the fragment tag.
                transaction.add(R.id.fragment_container_child, target, item.getUrl());
            }

            // Showing the target here also reverses a hide queued above for the same fragment in
            // this transaction, as happens when the target was a resumed cached child.
            transaction.show(target);
            transaction.commit();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
    }
}
