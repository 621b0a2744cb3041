/*
 * Hands one download to the repository's worker pool from a coroutine on the repository scope. The
 * body never suspends: it wraps the model in a progress callback and a state callback, builds a
 * TaskRunnable with the task's cancel flag, submits it to the fixed-size executor and finishes.
 * The download itself therefore runs on a pool thread, and the pool size caps how many run at
 * once. The callbacks are called from that thread and broadcast through forEachHandler to every
 * listener.
 */
package app.download.core;

import app.download.DownloadModel;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(
   c = "com.download.core.TaskManager$startTask$1",
   f = "TaskManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class StartTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final TaskControl task;
   public final DownloadModel model;
   public final DownloadRepository manager;

   public StartTaskCoroutine(TaskControl task, DownloadModel model, DownloadRepository manager, Continuation<? super StartTaskCoroutine> completion) {
      super(2, (Continuation) completion);
      this.task = task;
      this.model = model;
      this.manager = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume result is rethrown before any work is submitted.
      ResultKt.throwOnFailure(result);
      final DownloadRepository manager = this.manager;
      final DownloadModel model = this.model;
      ProgressCallback onProgress = new ProgressCallback(manager, model);
      StateCallback onStatusChanged = new StateCallback(manager, model);
      TaskControl task = this.task;
      TaskRunnable runnable = new TaskRunnable(task, model, onProgress, onStatusChanged);
      // The returned Future is dropped, so stopping relies on the TaskControl flag rather than on
      // cancelling the Future.
      manager.executor.submit(runnable);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // Copies the three captured values into a fresh instance bound to the given completion; the
      // incoming value is not used.
      return (Continuation<Unit>) (Continuation) new StartTaskCoroutine(this.task, this.model, this.manager, (Continuation) completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((StartTaskCoroutine) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   // Passes the downloaded amount on to every registered listener.
   public static final class ProgressCallback extends Lambda implements Function1 {
      public final DownloadRepository manager;
      public final DownloadModel model;

      @Override
      public final Object invoke(Object value) {
         // Progress arrives boxed; it is unboxed here, and a fresh handler carrying the amount is
         // run against each listener.
         long progress = ((Number) value).longValue();
         ProgressHandlerLambda handler = new ProgressHandlerLambda(progress, this.model);
         DownloadRepository.forEachHandler(this.manager, handler);
         return Unit.INSTANCE;
      }

      public ProgressCallback(DownloadRepository manager, DownloadModel model) {
         super(1);
         this.manager = manager;
         this.model = model;
      }
   }

   // Tells every registered listener that the model's state changed.
   public static final class StateCallback extends Lambda implements Function0 {
      public final DownloadRepository manager;
      public final DownloadModel model;

      @Override
      public final Object invoke() {
         // Only the model reference is passed on, and each listener reads its current fields when
         // called, so the model must be updated before invoke.
         StateHandlerLambda handler = new StateHandlerLambda(this.model);
         DownloadRepository.forEachHandler(this.manager, handler);
         return Unit.INSTANCE;
      }

      public StateCallback(DownloadRepository manager, DownloadModel model) {
         super(0);
         this.manager = manager;
         this.model = model;
      }
   }
}
