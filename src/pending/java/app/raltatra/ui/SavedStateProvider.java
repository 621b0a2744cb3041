package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import functions.Supplier;

import runtime.Lambda;

public final class SavedStateProvider extends Lambda implements Supplier {
    public final Fragment fragment;

    public SavedStateProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Gives the activity's value from m() to the lazy view model.
        return ((ComponentActivity) fragment.requireActivity()).m();
    }
}
