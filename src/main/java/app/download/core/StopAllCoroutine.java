/*
 * Stops every download whose stored status is 7 or higher, which covers the values 7 and 10 that
 * TaskRunnable sets while a download runs. It loads those rows through the DAO's database and
 * clears the cancel flag of any matching task in the repository's map. It then sets each loaded
 * model to status 6 and tells every listener. Rows with no entry in the task map are still set to
 * 6 and broadcast.
 */
package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download2.DownloadDao;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

@DebugMetadata(
   c = "com.download.core.TaskManager$stopAll$1",
   f = "TaskManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class StopAllCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;

   public StopAllCoroutine(DownloadRepository manager, Continuation<? super StopAllCoroutine> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      final DownloadRepository manager = this.manager;
      ArrayList<DownloadModel> activeModels = new ArrayList<>();

      try {
         DownloadDao dao = manager.dao;
         Cursor cursor = dao.database.rawQuery("SELECT * from download where status >= 7", null);
         if (cursor != null) {
            try {
               // On an error while collecting, the cursor is closed with that error attached and
               // the error is rethrown to the outer catch.
               DownloadDao.collectRows(cursor, activeModels);
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  CloseableKt.closeFinally(cursor, e);
               }
            }

            CloseableKt.closeFinally(cursor, null);
         }
      } catch (Throwable e) {
         // A failing query is caught here, and the loop below then runs over whatever rows were
         // collected before the failure, possibly none.
         ResultKt.createFailure(e);
      }

      Iterator<DownloadModel> models = activeModels.iterator();

      while(models.hasNext()) {
         DownloadModel model = models.next();
         TaskControl task = manager.tasks.get(model.downloadId);
         if (task != null) {
            // Clearing the flag only makes the worker throw at its next ensureActive check;
            // nothing here interrupts a call already in progress.
            task.active.set(false);
         }

         model.status = 6;
         Iterator<DownloadListener> handlers = manager.handlers.iterator();

         while(handlers.hasNext()) {
            DownloadListener handler = handlers.next();
            handler.onStateChanged(model.downloadId, model);
         }
      }

      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new StopAllCoroutine(this.manager, (Continuation) completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((StopAllCoroutine) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
