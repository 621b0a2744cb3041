/*
 * Downloads a photo into the public Pictures directory, shows a success or failure toast on the
 * main thread, and then registers the image in the gallery. launchDownloadPhoto starts it in a new
 * IO scope that no caller holds.
 */
package utils

import android.os.Environment
import android.provider.MediaStore
import app.raltatra.R
import app.raltatra.app.App
import app.raltatra.app.lib.utils.DownloadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import widget.Toasts

internal suspend fun downloadPhoto(url: String) {
    val directory =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    // The file is named after the current time in milliseconds, so repeated downloads get
    // different names.
    val path = File(directory, "${System.currentTimeMillis()}.jpg").absolutePath

    // A null result from downloadFile counts as failure: the toast is shown and the function
    // returns without touching the gallery.
    val bitmap =
        DownloadUtils.downloadFile(url, path) ?: run {
            withContext(Dispatchers.Main) {
                Toasts.showText(App.instance.getString(R.string.download_photo_failed))
            }
            return
        }

    withContext(Dispatchers.Main) {
        Toasts.showText(App.instance.getString(R.string.download_photo_success, path))
    }

    // Registering in the gallery is best effort; failures are ignored
    runCatching {
        MediaStore.Images.Media.insertImage(
            App.instance.contentResolver,
            bitmap, path, path
        )
    }
}

/** Java's entry: downloads the photo on the IO dispatcher. */
fun launchDownloadPhoto(url: String) = CoroutineScope(Dispatchers.IO).launch { downloadPhoto(url) }
