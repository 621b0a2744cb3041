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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.bean.NavigationItem;

import com.google.android.material.navigation.NavigationView;
import com.tencent.shadow.core.runtime.ShadowActivity;

import i0.a0_2;
import i0.i0_2;
import i0.q0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import utils.BuildMenuCoroutine;
import navigation.FragmentCache;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import s1.EventViewModel;

import x4.e0_2;

/**
 * Drawer screen that shows one child fragment per navigation item, keeping cached children alive
 * and removing the rest when another item is chosen.
 */
public final class NavigationDrawerFragment extends Fragment {
    public static final int INITIAL_ITEM = 0;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public final Lazy<EventViewModel> viewModel;

    public NavigationDrawerFragment() {
        super(R.layout.fragment_style_drawer);
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EventViewModel.class), new ViewModelStoreProvider(this), new SavedStateProvider(this), new FactoryProvider(this));
    }

    @Override
    public final void S(){
        // Sets the superclass flag that marks this callback as having run; it must be set or the
        // fragment framework rejects the call.
        this.G = true;
        FragmentManager manager = this.v();
        manager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
        Map cached = FragmentCache.snapshot();

        Iterable fragments = this.v().c.g();
        Intrinsics.checkNotNullExpressionValue(fragments, "childFragmentManager.fragments");
        Iterator iterator = fragments.iterator();

        while(iterator.hasNext()) {
            Fragment fragment = (Fragment)iterator.next();
            // Only added children that are not in the navigation cache are removed; cached ones
            // stay so their pages keep their state.
            if (fragment.E() && !cached.containsValue(fragment)) {
                transaction.j(fragment);
            }
        }

        transaction.d();
    }

    @Override
    public final void U(View view) {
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
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this.Y(), this.drawerLayout, this.toolbar);
        DrawerLayout layout = this.drawerLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            throw null;
        } else {
            // The drawer listener list is created lazily, so it has to exist before the toggle is
            // added as a listener.
            if (layout.x == null) {
                layout.x = new ArrayList<>();
            }
            layout.x.add(toggle);
            layout = toggle.b;
            // Gravity 8388611 is the start edge; the toggle starts fully open (1) only if that
            // drawer is already open, otherwise closed (0).
            found = layout.d(8388611);
            float position = found != null && DrawerLayout.m(found) ? 1.0F : 0.0F;
            toggle.e(position);
            View drawer = layout.d(8388611);
            int descriptionRes;
            if (drawer != null) {
                descriptionRes = DrawerLayout.m(drawer) ? toggle.e : toggle.d;
            } else {
                descriptionRes = toggle.d;
            }

            // The warning about an invisible navigation icon is logged at most once per toggle,
            // guarded by its flag.
            boolean warned = toggle.f;
            ActionBarDrawerToggle.Delegate delegate = toggle.a;
            if (!warned && !delegate.b()) {
                String msg = "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);";
                Log.w("ActionBarDrawerToggle", msg);
                toggle.f = true;
            }

            delegate.a(toggle.c, descriptionRes);
            NavigationView navView = this.navigationView;
            if (navView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                throw null;
            } else {
                Menu menu = navView.getMenu();
                Intrinsics.checkNotNullExpressionValue(menu, "navigationView.menu");

                ArrayList items = new ArrayList();
                // The menu is filled in the background; items starts empty and is only filled by
                // that job, not on this thread.
                n.a_2.p(a0.b_2.D(this), e0_2.b, new BuildMenuCoroutine(items, menu, null), 2);
                navView = this.navigationView;
                if (navView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                    throw null;
                } else {
                    navView.setNavigationItemSelectedListener(new l0.c_2(3, this));
                    navView = this.navigationView;
                    if (navView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navigationView");
                        throw null;
                    } else {
                        View header = navView.k.f.getChildAt(0);
                        ImageView iconView = header.findViewById(R.id.iv_icon);
                        TextView nameView = header.findViewById(R.id.tv_name);
                        iconView.setImageDrawable(AppLib.getHostApplicationInfo(((Context)App.context).getPackageName(), 0).loadIcon(((Context)App.context).getPackageManager()));
                        nameView.setText(AppLib.getHostApplicationInfo(((Context)App.context).getPackageName(), 0).loadLabel(((Context)App.context).getPackageManager()).toString());
                        // Fails if the theme color string is not a color Color.parseColor accepts.
                        int themeColor = Color.parseColor(AppLib.getThemeColor());
                        ((View)this.toolbar).setBackgroundColor(themeColor);
                        header.setBackgroundColor(Color.parseColor("#f0eae1"));
                        StringBuilder message = new StringBuilder().append("color ").append(b0.a_2.b(themeColor));
                        a0.b_2.W(message.toString());
                        int textColor;
                        // Luminance below 0.4 counts as a dark background and gets white text;
                        // otherwise the text is near black with alpha 221.
                        if (b0.a_2.b(themeColor) < 0.4) {
                            textColor = -1;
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
                                    navigationIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_OVER));
                                }

                                nameView.setTextColor(textColor);
                                NavigationView insetsTarget = this.navigationView;
                                if (insetsTarget != null) {
                                    androidx.fragment.app.q insetsListener = new androidx.fragment.app.q();
                                    WeakHashMap<View, i0_2> animators = a0_2.a;
                                    a0_2.i_2.u(insetsTarget, insetsListener);
                                    int statusBarColor = Color.parseColor(AppLib.getThemeColor());
                                    ((ShadowActivity) this.Y()).getWindow().setStatusBarColor(statusBarColor);
                                    q0 controller = a0_2.i(this.b0());
                                    if (controller != null) {
                                        // Dark status bar icons on a light theme color
                                        boolean lightStatusBar = !(b0.a_2.b(statusBarColor) < 0.4);
                                        controller.a.c(lightStatusBar);
                                    }
                                    n.a_2.p(a0.b_2.D(this.A()), null, new DrawerStyleInitCoroutine(this, null), 3);
                                    // Always opens the first navigation item; this throws if the
                                    // item list is empty.
                                    this.showItem(0);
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
     * Shows the child fragment for the item at this position. A cached fragment for the item's url
     * is reused; otherwise a new one is made and cached only when navigation caching is on.
     */
    public final void showItem(int position) {
        AppLib.sendEvent("drawer_replace_frag", String.valueOf(position));

        // The position must be a valid index into the navigation items, or this throws.
        NavigationItem item = (NavigationItem) AppLib.getNavigationResult().getItems().get(position);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitle(item.getName());
            f4.e_2 lazy = FragmentCache.lazyValue;
            p.f_2<String, Fragment> cache = FragmentCache.cache;
            String url = item.getUrl();
            Intrinsics.checkNotNullExpressionValue(url, "item.url");
            Fragment target = (Fragment) cache.a(url);
            if (target == null) {
                String url0 = item.getUrl();
                Intrinsics.checkNotNullExpressionValue(url0, "item.url");
                boolean proxy = item.getIsProxy();
                target = new CachePageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_url", url0);
                bundle.putBoolean("key_proxy", proxy);
                target.e0(bundle);
                boolean cacheable = AppLib.navigationCache();
                if (cacheable) {
                    String cacheUrl = item.getUrl();
                    Intrinsics.checkNotNullExpressionValue(cacheUrl, "item.url");
                    cache.b(cacheUrl, target);
                }
            }

            FragmentManager manager = this.v();
            manager.getClass();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
            Map cached = FragmentCache.snapshot();
            Iterable fragments = this.v().c.g();
            Intrinsics.checkNotNullExpressionValue(fragments, "childFragmentManager.fragments");

            boolean needShow = true;

            // Uncached children are removed, and cached ones that have reached state 7 or more are
            // hidden. The target is added only if it is not already a child.
            for (Fragment child : (Iterable<Fragment>) fragments) {
                if (!cached.containsValue(child)) {
                    transaction.j(child);
                } else if (child.e >= 0x7) {
                    transaction.i(child);
                }

                if (Intrinsics.areEqual(child, target)) {
                    needShow = false;
                }
            }

            if (needShow) {
                // The item url is used as the fragment tag, so a fragment can be looked up by its
                // item.
                transaction.g(R.id.fragment_container_child, target, item.getUrl(), 0x1);
            }

            // Shows the target whether it was just added or hidden earlier, so a reused cached
            // fragment becomes visible again.
            transaction.l(target);
            transaction.d();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
    }
}
