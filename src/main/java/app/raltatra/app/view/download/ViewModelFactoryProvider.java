package app.raltatra.app.view.download;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Gives the download screen's lazy view model the activity's default factory.
 */
public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
  public final ComponentActivity activity;
  
  public ViewModelFactoryProvider(ComponentActivity activity) {
    super(0);
    this.activity = activity;
  }
  
  @Override
  public final ViewModelProvider.Factory invoke() {
    // Resolved lazily, so the activity must already be attached when the view model is first read.
    return this.activity.getDefaultViewModelProviderFactory();
  }
}
