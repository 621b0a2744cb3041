/*
 * Runs one listener's part of a state broadcast: forEachHandler passes each listener in, and that
 * listener is given the model's download id together with the model itself.
 */
package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class StateHandlerLambda extends Lambda implements Function1 {
   public final DownloadModel model;

   @Override
   public final Object invoke(Object value) {
      DownloadListener listener = (DownloadListener) value;
      DownloadModel model = this.model;
      listener.onStateChanged(model.downloadId, model);
      return Unit.INSTANCE;
   }

   public StateHandlerLambda(DownloadModel model) {
      super(1);
      this.model = model;
   }
}
