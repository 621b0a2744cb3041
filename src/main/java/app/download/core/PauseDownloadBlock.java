/*
 * Suspend block that pauses one download by id; as with the other blocks, invoke runs a fresh copy
 * made by create. It only clears the task's flag and broadcasts the new status. The TaskControl
 * stays in the map until a later resume or retry stores a new one in its place.
 */
package app.download.core;

import app.download.DownloadModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Pauses one task: its runner stops at its next check, and the row is set to status 6.
 */
public final class PauseDownloadBlock extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;
   public final long id;

   public PauseDownloadBlock(DownloadRepository manager, long id, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
      this.id = id;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      TaskControl task = this.manager.tasks.get(this.id);
      // A missing task, for example one that has already finished, is not an error; the row's
      // status is still updated.
      if (task != null) {
         task.active.set(false);
      }
      DownloadModel model = this.manager.dao.getById(this.id);
      // Status 6 is the value StartAllCoroutine treats as paused. When no row exists, nothing is
      // broadcast.
      if (model != null) {
         model.status = 6;
         DownloadRepository.forEachHandler(this.manager, new StateHandlerLambda(model));
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new PauseDownloadBlock(this.manager, this.id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((PauseDownloadBlock) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
