package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download2.DownloadDao;
import app.download3.DatabaseListener;
import app.download3.LogProcessListener;
import collections.ArrayAsCollection;
import coroutines.CoroutineContext;
import functions.Function1;
import x4.e0_2;
import x4.e1_2;
import x4.r0_2;
import x4.u0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the database helper, the worker pool, cancel flags keyed by download id, and the listeners
 * told about every change.
 */
public final class DownloadRepository {
   public final DownloadDao dbHelper;
   public final ExecutorService executor;
   public final ConcurrentHashMap<Long, TaskControl> tasks;
   public final ArrayList<DownloadListener> handlers;
   public final c5.c_2 scope;

   public DownloadRepository(DownloadDao dbHelper, int maxDownloads) {
      this.dbHelper = dbHelper;
      // maxDownloads caps how many downloads run at once. newFixedThreadPool throws
      // IllegalArgumentException if it is zero or negative.
      this.executor = Executors.newFixedThreadPool(maxDownloads);
      this.tasks = new ConcurrentHashMap<>();
      // The database listener comes first, so it sees each change before the log listener does.
      DownloadListener[] listeners = new DownloadListener[]{new DatabaseListener(dbHelper), new LogProcessListener()};
      this.handlers = new ArrayList<>(new ArrayAsCollection<>(listeners, true));
      CoroutineContext context = new e1_2(null).plus(e0_2.b);
      // the scope's context gets a job of its own when it has none yet
      this.scope = new c5.c_2(context.get(r0_2.b_2.e) == null ? context.plus(new u0(null)) : context);
   }

   /**
    * This is plain ArrayList iteration. Changing the listener list during a broadcast throws
    * ConcurrentModificationException.
    */
   public static final void forEachHandler(DownloadRepository repository, Function1 block) {
      Iterator<DownloadListener> iterator = repository.handlers.iterator();

      while(iterator.hasNext()) {
         DownloadListener element = iterator.next();
         block.invoke(element);
      }

   }

   public static final void startTask(DownloadRepository repository, TaskControl task, DownloadModel model) {
      // Launches StartTaskCoroutine in the repository's scope, and that coroutine then submits the
      // work to the executor.
      n.a_2.p(repository.scope, null, new StartTaskCoroutine(task, model, repository, null), 3);
   }
}
