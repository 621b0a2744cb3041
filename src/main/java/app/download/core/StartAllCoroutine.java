/*
 * Suspend block that restarts in bulk every stored download whose status is 4 or 6. Each one goes
 * through ResumeDownloadBlock.restart, so it gets a new TaskControl and status 8. Rows in any
 * other status, including queued 8, are left untouched.
 */
package app.download.core;

import app.download.DownloadModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The twin of StopAllCoroutine: starts again every stored task that is paused (6) or failed (4).
 */
public final class StartAllCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;

   public StartAllCoroutine(DownloadRepository manager, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      for (DownloadModel model : this.manager.dao.getAll()) {
         // Example: rows with statuses 4, 6 and 8 give two restarts, and the row with status 8 is
         // skipped.
         if (model.status == 4 || model.status == 6) {
            ResumeDownloadBlock.restart(this.manager, model);
         }
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new StartAllCoroutine(this.manager, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((StartAllCoroutine) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
