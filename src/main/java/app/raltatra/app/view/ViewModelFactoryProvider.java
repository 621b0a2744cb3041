/*
 * Lets a ViewModelLazy read the activity's default ViewModelProvider.Factory on demand; the
 * factory is fetched from the activity on each invoke, not cached here.
 */
package app.raltatra.app.view;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
  public final ComponentActivity activity;
  
  public ViewModelFactoryProvider(ComponentActivity activity) {
    // Arity 0 matches Function0, whose invoke takes no arguments.
    super(0);
    this.activity = activity;
  }
  
  @Override
  public final ViewModelProvider.Factory invoke() {
    return this.activity.getDefaultViewModelProviderFactory();
  }
}
