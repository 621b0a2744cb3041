/*
 * Loads a splash image from a URL into an ImageView, keeping one downloaded copy in a splash
 * folder under the external cache. launchLoadSplash runs loadSplash on the IO dispatcher. There it
 * downloads through saveUrlToFile only when the file is missing, decodes it, and switches to the
 * main dispatcher just to set the bitmap.
 */
package ext

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.raltatra.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FormatUtils
import java.io.File
import java.net.URL

internal suspend fun CoroutineScope.loadSplash(url: String?, view: ImageView) {
    if (url.isNullOrEmpty()) {
        return
    }
    try {
        val splashPath = File(App.instance.externalCacheDir, "splash")
        val file = File(splashPath, FormatUtils.fileNameFor(url))
        if (!file.exists()) {
            // 删除历史启动图
            splashPath.deleteRecursively()
            // The folder is recreated because the delete above removes it and the download writes
            // into it.
            splashPath.mkdir()
            file.saveUrlToFile(url)
        }

        FormatUtils.log("加载启动图")

        var bitmap = BitmapFactory.decodeFile(file.absolutePath)
        // An undecodable file is deleted so the next call downloads it again.
        if (bitmap == null) {
            file.delete()
            return
        }

        // Only touch the view while the scope is still active
        if (coroutineContext[Job]?.isActive != false) {
            withContext(Dispatchers.Main) {
                if (coroutineContext[Job]?.isActive != false) {
                    view.setImageBitmap(bitmap)
                }
            }
        }
    } catch (t: Throwable) {
        // Any network, file or decode failure is printed and swallowed, and the view keeps its
        // current image.
        t.printStackTrace()
    }
}

/** The Java entry: loads the splash image into view in the background. */
fun CoroutineScope.launchLoadSplash(url: String?, view: ImageView) = launch(Dispatchers.IO) { loadSplash(url, view) }

/** Saves what the URL answers into this file. */
internal fun File.saveUrlToFile(url: String) {
    URL(url).openStream().use { input -> outputStream().use { input.copyTo(it) } }
}
