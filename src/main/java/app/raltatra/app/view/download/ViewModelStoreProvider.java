package app.raltatra.app.view.download;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Gives the download view model the activity's store, so it outlives configuration changes.
 */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
  public final ComponentActivity activity;
  
  public ViewModelStoreProvider(ComponentActivity activity) {
    super(0);
    this.activity = activity;
  }
  
  @Override
  public final ViewModelStore invoke() {
    // Only read on first view model access, after the activity is created.
    return this.activity.getViewModelStore();
  }
}
