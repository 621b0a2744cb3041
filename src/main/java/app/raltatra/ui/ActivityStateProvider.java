/*
 * Lazily supplies the default view-model creation extras of the fragment's host activity, looking
 * them up on each invoke rather than when the object is built.
 */
package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityStateProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   @Override
   public final Object invoke() {
      // requireActivity throws IllegalStateException when the fragment is not attached, so this
      // must only run after attachment.
      return ((ComponentActivity) this.fragment.requireActivity()).getDefaultViewModelCreationExtras();
   }

   public ActivityStateProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }
}
