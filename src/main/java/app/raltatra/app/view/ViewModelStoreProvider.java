/*
 * Hands a ViewModelLazy the activity's own ViewModelStore on demand, so the view model it creates
 * is kept in that store and is found there on later lookups.
 */
package app.raltatra.app.view;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
  public final ComponentActivity activity;
  
  public ViewModelStoreProvider(ComponentActivity activity) {
    super(0);
    this.activity = activity;
  }
  
  @Override
  public final ViewModelStore invoke() {
    return this.activity.getViewModelStore();
  }
}
