/*
 * Runs one download on a pool thread in two phases. First, the headers obtained for the URL with
 * the model's headers and proxy decide between an HLS playlist and a direct file. Then the
 * matching downloader fetches it. Each status change is written into the model and followed by
 * onStatusChanged so listeners see it. A CancellationException ends the run quietly in either
 * phase, leaving the status as it stands, while any other exception sets status 4 and broadcasts
 * it.
 */
package app.download.core;

import app.download.DownloadModel;
import app.download.hls.HlsDownloader;
import app.download.hls.M3u8Playlist;
import app.net.SharedState;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import okhttp3.Headers;

import java.util.concurrent.CancellationException;

public final class TaskRunnable implements Runnable {
   public final TaskControl task;
   public final DownloadModel model;
   public final Function1<Long, Unit> onProgress;
   public final Function0<Unit> onStatusChanged;

   public TaskRunnable(TaskControl task, DownloadModel model, StartTaskCoroutine.ProgressCallback onProgress, StartTaskCoroutine.StateCallback onStatusChanged) {
      this.task = task;
      this.model = model;
      this.onProgress = onProgress;
      this.onStatusChanged = onStatusChanged;
   }

   @Override
   public final void run() {
      TaskControl task = this.task;
      final Function0<Unit> onStatusChanged = this.onStatusChanged;
      final DownloadModel model = this.model;

      boolean isM3u8;
      Headers headers;
      try {
         // Checked before any work, so a download stopped while still queued in the pool never
         // sets status 7.
         task.ensureActive();
         model.status = 7;
         onStatusChanged.invoke();
         headers = SharedState.buildRequestHeaders(model.url, model.headers, model.proxy);
         String contentType = headers.get("Content-Type");
         if (contentType == null) {
            contentType = headers.get("content-type");
            if (contentType == null) {
               // A missing type becomes an empty string, which matches no playlist MIME type and
               // sends the download down the direct path.
               contentType = "";
            }
         }

         isM3u8 = ArraysKt.contains(M3u8Playlist.MIME_TYPES, contentType);
         // Checked again after the header lookup, so a stop during that call takes effect before
         // the m3u8 flag is stored.
         task.ensureActive();
         model.m3u8 = isM3u8;
         onStatusChanged.invoke();
      } catch (CancellationException e) {
         return;
      } catch (Exception e) {
         e.printStackTrace();
         model.status = 4;
         onStatusChanged.invoke();
         return;
      }

      Function1<Long, Unit> onProgress = this.onProgress;

      try {
         Downloader downloader;
         if (isM3u8) {
            downloader = new HlsDownloader(task, model, onProgress, onStatusChanged);
         } else {
            String contentLength = headers.get("Content-Length");
            Long length;
            long total;
            // A missing or non-numeric Content-Length stores -1 as the total; for example,
            // "1048576" gives 1048576 and "abc" gives -1.
            if (contentLength != null && (length = StringsKt.toLongOrNull(contentLength)) != null) {
               total = length;
            } else {
               total = -1L;
            }

            model.total = total;
            model.status = 10;
            onStatusChanged.invoke();
            downloader = new DirectDownloader(task, model, onProgress, onStatusChanged);
         }

         task.ensureActive();
         // Status 5 is set only if start returns normally and has not marked the task failed (4,
         // an empty playlist). Cancellation inside start skips it.
         downloader.start();
         if (model.status == 4) {
            return;
         }
         model.status = 5;
         onStatusChanged.invoke();
      } catch (CancellationException e) {
         return;
      } catch (Exception e) {
         e.printStackTrace();
         model.status = 4;
         onStatusChanged.invoke();
      }

   }
}
