/*
 * Lazily supplies the default ViewModelProvider.Factory of the fragment's host activity, looking
 * it up on each invoke. It must only run once the fragment is attached, or requireActivity throws
 * IllegalStateException.
 */
package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   @Override
   public final Object invoke() {
      ViewModelProvider.Factory factory = ((ComponentActivity) this.fragment.requireActivity()).getDefaultViewModelProviderFactory();
      return factory;
   }

   public ViewModelFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }
}
