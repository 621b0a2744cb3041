/*
 * Downloads one task's URL with a single request on the calling thread. It reports each chunk's
 * running total through onProgress and checks the TaskControl between chunks, so a pause or remove
 * can stop it.
 */
package app.download.core;

import app.download.DownloadModel;
import app.net.SharedState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.Response;
import util.FormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A plain HTTP download: the body goes to the temp file, going on from its length when the server
 * answers the range with 206, then the temp file becomes path/name.
 */
public final class DirectDownloader implements Downloader {
   public final TaskControl task;
   public final DownloadModel model;
   public final Function1<Long, Unit> onProgress;
   public final Function0<Unit> onUpdate;

   public DirectDownloader(TaskControl task, DownloadModel model, Function1<Long, Unit> onProgress, Function0<Unit> onUpdate) {
      this.task = task;
      this.model = model;
      this.onProgress = onProgress;
      this.onUpdate = onUpdate;
   }

   @Override
   public final void start() throws IOException {
      File temp = FormatUtils.tempOutputFile(model);
      // The temp file's current length is sent as the range start; a missing or empty file gives
      // 0, which asks for the whole body.
      long done = temp.length();
      try (Response response = SharedState.request(model.url, model.headers, model.proxy, done)) {
         // Any reply other than 206 means the range was not honoured and the whole body follows,
         // so the count restarts at 0 and the file is overwritten instead of appended. Example:
         // 5000 bytes on disk and a 200 reply give done 0 and append false.
         if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
            done = 0;
         }
         try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
               // Checked before each write, so a stopped task leaves the temp file ending at a
               // chunk boundary, ready to be resumed.
               task.ensureActive();
               out.write(buffer, 0, read);
               done += read;
               model.progress = done;
               onProgress.invoke(done);
            }
         }
      }
      // A last check keeps a task that was stopped during the final read from being moved into
      // place.
      task.ensureActive();
      File file = new File(model.path, model.name);
      // An older file with the target name is removed first, because renameTo can fail when the
      // target already exists.
      file.delete();
      if (!temp.renameTo(file)) {
         throw new IOException("Cannot rename " + temp + " to " + file);
      }
   }
}
