/*
 * Lambda that returns the host activity's default view-model creation extras each time it is
 * invoked. It needs an attached fragment, because requireActivity throws otherwise, and the
 * activity must be a ComponentActivity.
 */
package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public CreationExtrasProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Gives the activity's default creation extras to the lazy view model.
        return ((ComponentActivity) fragment.requireActivity()).getDefaultViewModelCreationExtras();
    }
}
