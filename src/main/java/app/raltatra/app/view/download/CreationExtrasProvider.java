/*
 * Lets DownloadActivity's ViewModelLazy read the activity's default CreationExtras, fetching them
 * from the activity each time invoke() runs.
 */
package app.raltatra.app.view.download;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
  public final ComponentActivity activity;
  
  public CreationExtrasProvider(ComponentActivity activity) {
    // Arity 0 matches Function0, whose invoke takes no arguments.
    super(0);
    this.activity = activity;
  }
  
  @Override
  public final CreationExtras invoke() {
    return this.activity.getDefaultViewModelCreationExtras();
  }
}
