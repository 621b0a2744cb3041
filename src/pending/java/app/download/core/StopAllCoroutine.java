package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download2.DownloadDao;
import coroutines.Continuation;
import functions.Function2;
import app.fn.Unit;
import suspending.DebugMetadata;
import suspending.SuspendLambda;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

@DebugMetadata(
   c = "com.download.core.TaskManager$stopAll$1",
   f = "TaskManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class StopAllCoroutine extends SuspendLambda implements Function2 {
   public final DownloadRepository manager;

   public StopAllCoroutine(DownloadRepository manager, Continuation<? super StopAllCoroutine> completion) {
      super(completion);
      this.manager = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a0.b_2.k0(result);
      final DownloadRepository manager = this.manager;
      ArrayList<DownloadModel> activeModels = new ArrayList<>();

      try {
         DownloadDao dao = manager.dbHelper;
         // Selects every stored download whose status is 7 or higher, which covers the 7 and 10
         // that TaskRunnable sets while a download runs.
         Cursor cursor = dao.database.rawQuery("SELECT * from download where status >= 7", null);
         if (cursor != null) {
            try {
               // The cursor is closed on both paths. On failure it is closed with the thrown error
               // before that error propagates.
               DownloadDao.collectRows(cursor, activeModels);
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  n.a_2.g(cursor, e);
               }
            }

            n.a_2.g(cursor, null);
         }
      } catch (Throwable e) {
         a0.b_2.t(e);
      }

      Iterator<DownloadModel> models = activeModels.iterator();

      while(true) {
         while(models.hasNext()) {
            DownloadModel model = models.next();
            TaskControl task = manager.tasks.get(model.downloadId);
            if (task != null) {
               // Clearing the flag makes the task's next ensureActive call throw, so its runnable
               // stops at the next checkpoint.
               task.active.set(false);
            }

            // Status 6 is set and broadcast even for rows that have no live task in the map.
            model.status = 6;
            Iterator<DownloadListener> handlers = manager.handlers.iterator();

            while(handlers.hasNext()) {
               DownloadListener handler = handlers.next();
               handler.onStateChanged(model.downloadId, model);
            }
         }

         return Unit.INSTANCE;
      }
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new StopAllCoroutine(this.manager, (Continuation) completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((StopAllCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
