package app.ui.callbacks;

import androidx.fragment.app.f0_2;

/**
 * Hooks invoked when a fragment is attached to or detached from the given manager.
 */
public interface FragmentLifecycleCallbacks {
    void onFragmentAttached(f0_2 fm);

    void onFragmentDetached(f0_2 fm);
}
