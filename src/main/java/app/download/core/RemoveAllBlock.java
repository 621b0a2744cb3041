/*
 * Suspend block that removes every stored download, one row at a time, through
 * RemoveDownloadBlock's static remove. Each task therefore gets the same steps: it is stopped, the
 * listeners are told, and its files are deleted when asked.
 */
package app.download.core;

import app.download.DownloadModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Removes every task, with its files when deleteFiles is set.
 */
public final class RemoveAllBlock extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;
   public final boolean deleteFiles;

   public RemoveAllBlock(DownloadRepository manager, boolean deleteFiles, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
      this.deleteFiles = deleteFiles;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failure handed in by the coroutine machinery is rethrown before anything is removed.
      ResultKt.throwOnFailure(result);
      // Each row returned by getAll is removed by its downloadId; when the list is empty, nothing
      // happens.
      for (DownloadModel model : this.manager.dao.getAll()) {
         RemoveDownloadBlock.remove(this.manager, model.downloadId, this.deleteFiles);
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new RemoveAllBlock(this.manager, this.deleteFiles, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RemoveAllBlock) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
