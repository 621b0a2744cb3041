package androidx.activity;

import app.raltatra.ui.ActionFragment;

import s1.EventViewModel;

/**
 * Runnable that dispatches on kind: 5 reloads the page once the network is back (ActionFragment
 * runs it on the UI thread).
 */
public final class ReloadRunnable implements Runnable {
    // Selects which of the jobs below runs
    public final int kind;
    /**
     * The ActionFragment whose view model gets the reload event.
     */
    public final Object target;

    public ReloadRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                // Event 1 goes through the view model, where the fragment's observers act on it.
                EventViewModel.post(((ActionFragment) this.target).getViewModel(), 1);
                return;
            default:
                return;
        }
    }
}
