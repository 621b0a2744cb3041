/*
 * Reports an attempt to reuse a fragment, putting the fragment and its earlier ID into the
 * message.
 */
package app.fragment.error;

import androidx.fragment.app.Fragment;

public final class FragmentReuseException extends FragmentException {
    public FragmentReuseException(Fragment fragment, String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
    }
}
