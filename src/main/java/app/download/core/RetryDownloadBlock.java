/*
 * Suspend block that starts a failed download again by id. It shares ResumeDownloadBlock.restart,
 * so the row goes back to queued status 8, the listeners are told, and a new TaskControl replaces
 * any old one in the map before the runner starts. Where the runner picks up depends on the
 * downloader.
 */
package app.download.core;

import app.download.DownloadModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Starts a failed task again, the same way as a resume.
 */
public final class RetryDownloadBlock extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;
   public final long id;

   public RetryDownloadBlock(DownloadRepository manager, long id, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
      this.id = id;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failure handed in by the coroutine machinery is rethrown before the row is read.
      ResultKt.throwOnFailure(result);
      DownloadModel model = this.manager.dao.getById(this.id);
      // An id with no stored row does nothing.
      if (model != null) {
         ResumeDownloadBlock.restart(this.manager, model);
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new RetryDownloadBlock(this.manager, this.id, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RetryDownloadBlock) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
