/*
 * Builds the message for a fragment placed in an unsuitable container: kind 1 gives the wording
 * for a container that is not a FragmentContainerView, and every other kind gives the <fragment>
 * tag wording.
 */
package app.fragment.error;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerException extends FragmentException {
    public FragmentContainerException(Fragment fragment, ViewGroup container, int kind) {
        super(fragment, kind != 1 ? "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container : "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView");
    }
}
