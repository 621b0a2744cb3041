/*
 * Declares attach and detach callbacks, each receiving a FragmentManager.
 */
package app.ui.callbacks;

import androidx.fragment.app.FragmentManager;

public interface FragmentLifecycleCallbacks {
    void onFragmentAttached(FragmentManager fm);

    void onFragmentDetached(FragmentManager fm);
}
