/*
 * Returns the host activity's ViewModelStore on each invoke. View models looked up through it
 * therefore live as long as the activity and are shared with any fragment that uses the same
 * store. requireActivity throws if the fragment is not attached.
 */
package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NavDrawerViewModelStoreGetter extends Lambda implements Function0 {
    public final Fragment fragment;

    public NavDrawerViewModelStoreGetter(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        ViewModelStore store = ((ComponentActivity) fragment.requireActivity()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
        return store;
    }
}
