/*
 * Hosts a pager of loaded pages along with back, forward, refresh and home tools. onViewCreated
 * binds the views, builds the adapter from the fragment's key_url and key_proxy arguments, and
 * pushes the start url at index 0. The pager moves only from code: the back and forward handlers
 * change its current item and then call updateNavButtons, which compares the pager position with
 * the adapter's history size. refreshPage clears the shared sniff sources and reloads the current
 * history entry. The pager and adapter are filled in onViewCreated, and any method that uses them
 * before then throws an uninitialized-property exception.
 */
package app.raltatra.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.viewpager2.widget.ViewPager2;

import app.raltatra.R;
import app.raltatra.app.lib.AppLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.page.request.PageRequest;
import app.sniff.SniffDispatchers;
import app.sniff.SniffSource;
import kotlin.Lazy;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.flow.MutableStateFlow;
import s1.EventViewModel;

public final class CachePageFragment extends Fragment {
    /**
     * History position at which the start url is placed when the view is created.
     */
    public static final int INITIAL_INDEX = 0;
    /**
     * Holds the history list that updateNavButtons, refreshPage and the forward handler read; it
     * is null until onViewCreated runs.
     */
    public HistoryPagerAdapter adapter;
    public ViewPager2 pager;
    public ImageView btnBack;
    public ImageView btnForward;
    public ImageView btnFresh;
    public ImageView btnHome;
    public View toolsGroup;

    /**
     * Resolved on first access, not at construction; the three providers passed in the constructor
     * supply the store, creation extras and factory for that lookup.
     */
    public final Lazy<EventViewModel> viewModel;

    public CachePageFragment() {
        // Inflates R.layout.fragment_cache as this fragment's view, so onViewCreated can find the
        // pager and the tool views inside it.
        super(R.layout.fragment_cache);
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EventViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(this), new FactoryProvider(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        View pagerView = view.findViewById(R.id.pager);
        Intrinsics.checkNotNullExpressionValue(pagerView, "view.findViewById(R.id.pager)");
        this.pager = (ViewPager2) pagerView;

        // These lookups are not null-checked, so the layout must contain all four tool ids and the
        // web_tools group, or whichever branch runs below fails with a NullPointerException.
        btnBack = view.findViewById(R.id.tool_back);
        btnForward = view.findViewById(R.id.tool_forward);
        btnFresh = view.findViewById(R.id.tool_fresh);
        btnHome = view.findViewById(R.id.tool_home);

        toolsGroup = view.findViewById(R.id.web_tools);

        // When web tools are off, no click listeners are attached and the whole tools group is
        // taken out of layout, yet updateNavButtons still enables or disables the buttons.
        if (AppLib.showWebTools()) {
            btnBack.setOnClickListener(new NavigationClickListener(this, 0x0));
            btnForward.setOnClickListener(new ToolbarClickListener( 0x0, this));
            btnFresh.setOnClickListener(new NavigationClickListener(this, 0x1));
            btnHome.setOnClickListener(new ToolbarClickListener( 0x1, this));
        }
        else{
            toolsGroup.setVisibility(View.GONE);
        }

        // requireArguments throws if the fragment was created without arguments, and a missing
        // key_proxy reads as false.
        this.adapter = new HistoryPagerAdapter(this, this.requireArguments().getBoolean("key_proxy"));
        ViewPager2 viewPager = this.pager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        } else {
            // Keeps up to three pages on each side of the current one alive, so nearby history
            // pages are not rebuilt each time the pager moves.
            viewPager.setOffscreenPageLimit(3);
            viewPager = this.pager;
            if (viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pager");
                throw null;
            } else {
                HistoryPagerAdapter pagerAdapter = this.adapter;
                if (pagerAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                } else {
                    viewPager.setAdapter(pagerAdapter);
                    viewPager = this.pager;
                    if (viewPager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pager");
                        throw null;
                    } else {
                        // Swiping is turned off, so the current page changes only through
                        // setCurrentItem calls such as those in the back and forward handlers.
                        viewPager.setUserInputEnabled(false);
                        viewPager = this.pager;
                        if (viewPager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("pager");
                            throw null;
                        } else {
                            PageChangeListener listener = new PageChangeListener();
                            viewPager.registerOnPageChangeCallback(listener);
                            // A missing key_url becomes an empty string rather than null.
                            String url = this.requireArguments().getString("key_url", "");
                            pagerAdapter = this.adapter;
                            if (pagerAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                                throw null;
                            } else {
                                Intrinsics.checkNotNullExpressionValue(url, "url");
                                Map<String, String> header = MapsKt.emptyMap();
                                // The start page goes in at index 0 with no extra headers, and the
                                // buttons are then derived from the resulting position and history
                                // size.
                                pagerAdapter.pushPage(INITIAL_INDEX, url, header);
                                updateNavButtons(false, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads the current page in two steps. First the shared sniff source list is replaced and
     * the loader flow is set to a new empty list, so observers of that flow see the old sources
     * cleared. Then the current history entry is swapped for a copy carrying a fresh timestamp.
     */
    public final void refreshPage() {
        MutableStateFlow<List<SniffSource>> flow = SniffDispatchers.loader;
        SniffDispatchers.sources = new ArrayList<>();
        flow.setValue(new ArrayList<>());
        HistoryPagerAdapter pagerAdapter = this.adapter;
        if (pagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        } else {
            ViewPager2 viewPager = this.pager;
            if (viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pager");
                throw null;
            } else {
                int index = viewPager.getCurrentItem();
                // A null entry at the current index makes the refresh do nothing beyond clearing
                // the sniff sources.
                PageRequest entry = pagerAdapter.history.get(index);
                if (entry != null) {
                    // A new timestamp on the same url and header makes the page load again
                    long now = System.currentTimeMillis();
                    String url = entry.url;
                    Intrinsics.checkNotNullParameter(url, "url");
                    Map<String, String> header = entry.header;
                    Intrinsics.checkNotNullParameter(header, "header");
                    PageRequest newEntry = new PageRequest(url, header, now);
                    pagerAdapter.history.set(index, newEntry);
                    // Only the single item at index is marked as changed, so only the current page
                    // is rebound while the other pages keep their state; for example, on page 2
                    // only item 2 is rebound with the new PageRequest.
                    pagerAdapter.notifyItemRangeChanged(index, 0x1, null);
                }
            }
        }
    }

    // A true argument enables the button whatever the pager's position is
    public final void updateNavButtons(boolean backEnabled, boolean forwardEnabled) {
        // Example with three history entries and false arguments: on page 0 back is disabled and
        // forward enabled, on page 1 both are enabled, and on page 2 back is enabled and forward
        // disabled.
        ImageView button = this.btnBack;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        } else {
            if (!backEnabled) {
                ViewPager2 viewPager = this.pager;
                if (viewPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pager");
                    throw null;
                }

                // Back is enabled only when there is an earlier page, that is, when the current
                // item is above 0.
                if (viewPager.getCurrentItem() <= 0) {
                    backEnabled = false;
                } else {
                    backEnabled = true;
                }
            }

            ((View) button).setEnabled(backEnabled);
            button = this.btnForward;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnForward");
                throw null;
            } else {
                if (!forwardEnabled) {
                    ViewPager2 viewPager = this.pager;
                    if (viewPager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pager");
                        throw null;
                    }

                    int currentItem = viewPager.getCurrentItem();
                    HistoryPagerAdapter pagerAdapter = this.adapter;
                    if (pagerAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }

                    // Forward is enabled only when a later history entry exists; with an empty
                    // history, size - 1 is -1, so forward stays disabled.
                    if (currentItem >= pagerAdapter.history.size() - 1) {
                        forwardEnabled = false;
                    } else {
                        forwardEnabled = true;
                    }
                }

                ((View) button).setEnabled(forwardEnabled);
            }
        }
    }

}
