/*
 * Function handed to the repository's per-listener broadcast. It carries one progress value,
 * captured when the lambda is built, and passes that value with the model's downloadId to each
 * listener's onProgress.
 */
package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Runs once per listener during a progress broadcast. */
public final class ProgressHandlerLambda extends Lambda implements Function1 {
   public final long progress;
   public final DownloadModel model;

   public ProgressHandlerLambda(long progress, DownloadModel model) {
      super(1);
      this.progress = progress;
      this.model = model;
   }

   @Override
   public final Object invoke(Object value) {
      ((DownloadListener) value).onProgress(this.model.downloadId, this.progress);
      return Unit.INSTANCE;
   }
}
