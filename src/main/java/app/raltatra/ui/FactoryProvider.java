/*
 * Lambda that returns the host activity's default ViewModelProvider factory, so view models
 * resolved through it are built by the activity's factory. It requires an attached fragment whose
 * activity is a ComponentActivity.
 */
package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FactoryProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public FactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory = ((ComponentActivity) fragment.requireActivity()).getDefaultViewModelProviderFactory();
        return factory;
    }
}
