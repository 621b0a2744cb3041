/*
 * Kotlin suspend block that registers one new download under an id the caller supplies, then
 * starts it. The coroutine machinery calls invoke, which builds a fresh copy through create and
 * runs invokeSuspend once; the block never suspends. It shares the repository's listener list and
 * task map with the pause, remove and resume blocks, so a task added here can be found and stopped
 * by them.
 */
package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download.DownloadRequest;
import app.raltatra.app.lib.utils.GsonUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Adds a download: the listeners get the new task (the row is inserted), queued with status 8,
 * and it starts. The request's headers are kept as a JSON object.
 */
public final class AddDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;
   public final long id;
   public final DownloadRequest request;

   public AddDownloadCoroutine(DownloadRepository manager, long id, DownloadRequest request, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
      this.id = id;
      this.request = request;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failure handed in by the coroutine machinery is rethrown before any row or task is made.
      ResultKt.throwOnFailure(result);
      DownloadRequest request = this.request;
      String headers = GsonUtils.getInstance().toJson(request.headers);
      // The model begins with status 8, the same queued status that restart sets, with both long
      // counters at 0 and the flag false.
      DownloadModel model = new DownloadModel(this.id, request.name, request.path, request.url, headers, request.proxy, 8, 0L, 0L, false);
      for (DownloadListener listener : this.manager.handlers) {
         listener.onCreate(model);
      }
      TaskControl task = new TaskControl();
      // The TaskControl is stored before startTask, so a pause or remove that comes while the task
      // runs finds it and clears its active flag. An earlier entry under the same id is replaced.
      this.manager.tasks.put(this.id, task);
      DownloadRepository.startTask(this.manager, task, model);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new AddDownloadCoroutine(this.manager, this.id, this.request, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((AddDownloadCoroutine) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
