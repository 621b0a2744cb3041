/*
 * Lambda that returns the host activity's ViewModelStore, so view models resolved through it are
 * shared across the activity instead of scoped to one fragment. It needs an attached fragment
 * whose activity is a ComponentActivity.
 */
package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public ViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        ViewModelStore viewModelStore = ((ComponentActivity) fragment.requireActivity()).getViewModelStore();
        return viewModelStore;
    }
}
