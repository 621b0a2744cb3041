/*
 * Suspend block that removes one download by id. Its static remove is shared with RemoveAllBlock,
 * so both take the same steps. The order matters: first the task leaves the map and its flag is
 * cleared so its runner stops, and the row is read before the listeners are told, so the file
 * names are still known.
 */
package app.download.core;

import app.download.DownloadListener;
import app.download.DownloadModel;
import java.io.File;
import kotlin.io.FilesKt;
import util.FormatUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Removes one task: its runner stops, the listeners drop it (the row is deleted), and, when
 * deleteFile is set, its file, temp file and HLS segment folder are deleted.
 */
public final class RemoveDownloadBlock extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadRepository manager;
   public final long id;
   public final boolean deleteFile;

   public RemoveDownloadBlock(DownloadRepository manager, long id, boolean deleteFile, Continuation<?> completion) {
      super(2, (Continuation) completion);
      this.manager = manager;
      this.id = id;
      this.deleteFile = deleteFile;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      remove(this.manager, this.id, this.deleteFile);
      return Unit.INSTANCE;
   }

   public static void remove(DownloadRepository manager, long id, boolean deleteFile) {
      // Taking the entry out of the map means a later pause finds no task. An id with no running
      // task simply skips this step.
      TaskControl task = manager.tasks.remove(id);
      if (task != null) {
         task.active.set(false);
      }
      // Read before onDelete, because once the row is gone getById can no longer supply the path
      // and name.
      DownloadModel model = manager.dao.getById(id);
      for (DownloadListener listener : manager.handlers) {
         listener.onDelete(id);
      }
      // Without a row, nothing on disk is touched even when deleteFile is set.
      if (deleteFile && model != null) {
         new File(model.path, model.name).delete();
         FormatUtils.tempOutputFile(model).delete();
         // The segment folder is named after the file without its extension plus "_download", next
         // to the file. Example: video.mp4 in a folder gives the sibling folder video_download.
         FilesKt.deleteRecursively(new File(model.path, FilesKt.getNameWithoutExtension(new File(model.name)) + "_download"));
      }
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation) new RemoveDownloadBlock(this.manager, this.id, this.deleteFile, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RemoveDownloadBlock) (Continuation) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
