/*
 * Click handler for a CachePageFragment's navigation buttons that posts an event code to the
 * fragment's EventViewModel: kind 0 posts 3 and any other kind posts 1. Reading the view model
 * resolves the fragment's lazy, so the fragment must be attached.
 */
package app.raltatra.ui;

import android.view.View;

import s1.EventViewModel;

public final class NavigationClickListener implements View.OnClickListener {
    public final CachePageFragment fragment;
    public final int kind;

    public NavigationClickListener(CachePageFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CachePageFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                EventViewModel.post(
                        (EventViewModel) fragment.viewModel.getValue(),
                        3
                );

                return;
            default:
                EventViewModel.post(
                        (EventViewModel) fragment.viewModel.getValue(),
                        1
                );

                return;
        }
    }
}
