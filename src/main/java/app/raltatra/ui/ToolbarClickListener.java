/*
 * Toolbar click handler switched on kind. Kind 0 posts event 4 to a CachePageFragment's view
 * model, and kind 1 resets that fragment's page history to its starting URL. Any other kind
 * finishes a DownloadActivity. The target must match the kind or the cast throws.
 */
package app.raltatra.ui;

import android.view.View;

import app.raltatra.app.view.download.DownloadActivity;

import kotlin.collections.MapsKt;

import s1.EventViewModel;

import app.page.request.PageRequest;

import java.util.Stack;

public final class ToolbarClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ToolbarClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                CachePageFragment cachePageFragment = (CachePageFragment) target;
                EventViewModel eventViewModel = (EventViewModel) cachePageFragment.viewModel.getValue();
                EventViewModel.post(eventViewModel, 4);
                return;

            case 1:
                CachePageFragment cachePageFragment2 = (CachePageFragment) target;
                View backButton = cachePageFragment2.btnBack;/// 后退
                // Back and forward are disabled first because the history they step through is
                // about to be emptied.
                backButton.setEnabled(false);
                View forwardButton = cachePageFragment2.btnForward;/// 前进
                forwardButton.setEnabled(false);

                HistoryPagerAdapter adapter = cachePageFragment2.adapter;
                Stack<PageRequest> history = adapter.history;
                int size = history.size();
                // The old size is taken before clearing so the removal notice matches the count: a
                // size of 4 drops to 0 and reports 4 removed from index 0.
                history.setSize(0);
                adapter.notifyItemRangeRemoved(0, size);

                adapter = cachePageFragment2.adapter;
                String url = cachePageFragment2.requireArguments().getString("key_url", "");
                // The stack is empty by now, so pushPage takes its first-entry branch whatever
                // INITIAL_INDEX is and reports an insert at 0. A missing key_url gives an empty
                // URL.
                adapter.pushPage(CachePageFragment.INITIAL_INDEX, url, MapsKt.emptyMap());
                return;

            default:
                DownloadActivity downloadActivity = (DownloadActivity) target;
                downloadActivity.finish();
        }
    }
}
