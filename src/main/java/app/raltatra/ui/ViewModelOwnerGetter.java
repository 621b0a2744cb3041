package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the host activity's default creation extras for the view model lookup.
 */
public final class ViewModelOwnerGetter extends Lambda implements Function0 {
    public final Fragment fragment;

    public ViewModelOwnerGetter(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Fails if the fragment is not attached, or if the host is not a ComponentActivity.
        return ((ComponentActivity) fragment.requireActivity()).getDefaultViewModelCreationExtras();
    }
}
