package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download2.DownloadDao;
import app.download3.DbProcessListener;
import app.download3.LogProcessListener;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the download DAO, the worker pool, cancel flags keyed by download id, and the listeners
 * told about every change.
 */
public final class DownloadRepository {
   public final DownloadDao dao;
   public final ExecutorService executor;
   public final ConcurrentHashMap<Long, TaskControl> tasks;
   public final CopyOnWriteArrayList<DownloadListener> handlers;
   public final CoroutineScope scope;

   public DownloadRepository(DownloadDao dao, int maxDownloads) {
      this.dao = dao;
      // maxDownloads caps how many downloads run at once. newFixedThreadPool throws
      // IllegalArgumentException if it is zero or negative.
      this.executor = Executors.newFixedThreadPool(maxDownloads);
      this.tasks = new ConcurrentHashMap<>();
      // The database listener comes first, so it sees each change before the log listener does.
      DownloadListener[] listeners = new DownloadListener[]{new DbProcessListener(dao), new LogProcessListener()};
      this.handlers = new CopyOnWriteArrayList<>(Arrays.asList(listeners));
      CoroutineContext context = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO());
      // the scope's context gets a job of its own when it has none yet
      this.scope = CoroutineScopeKt.CoroutineScope(context);
   }

   /**
    * Iterates a snapshot of the listener list, so listeners added or removed during a broadcast
    * (the list screen's view model, on the main thread) do not disturb it.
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
      BuildersKt.launch(repository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartTaskCoroutine(task, model, repository, null));
   }
}
