package app.download.core;

import app.download.DownloadModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Starts a paused task again from its stored row; a direct download goes on from its temp file,
 * an HLS one from its saved segments.
 */
public final class ResumeDownloadBlock extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;
   public final long id;

   public ResumeDownloadBlock(DownloadRepository manager, long id, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
      this.id = id;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      DownloadModel model = this.manager.dao.getById(this.id);
      if (model != null) {
         // An id with no stored row is ignored.
         restart(this.manager, model);
      }
      return Unit.INSTANCE;
   }

   /** Queues the model (status 8) under a new TaskControl and starts it. */
   public static void restart(DownloadRepository manager, DownloadModel model) {
      model.status = 8;
      // Listeners hear status 8 before the task starts, so they show it as queued rather than
      // paused.
      DownloadRepository.forEachHandler(manager, new StateHandlerLambda(model));
      TaskControl task = new TaskControl();
      // The new TaskControl replaces the old one, whose active flag a pause cleared; the old one
      // is never reused.
      manager.tasks.put(model.downloadId, task);
      DownloadRepository.startTask(manager, task, model);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new ResumeDownloadBlock(this.manager, this.id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ResumeDownloadBlock) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
