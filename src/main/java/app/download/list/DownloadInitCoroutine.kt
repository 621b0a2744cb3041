/*
 * Rebuilds the view model's bean map from every row the downloader's dao returns, keyed by
 * download id, then publishes the result; launch lets Java callers run this in a scope.
 */
package app.download.list

import components.AppComponents
import app.download.DownloadModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadInitCoroutine(private val viewModel: DownloadViewModel) {
    suspend fun invokeSuspend(){
        viewModel.beanMap.clear()
        // Each row is copied with the fixed values 0L and 1023. If two rows share a downloadId,
        // the later one overwrites the earlier.
        viewModel.beanMap.putAll(AppComponents.getDownloadClient().getDownloader().dao.getAll().map { it.downloadId to DownloadModel.copy(it, 0L, 1023) })
        viewModel.publishBeans()
    }

    /** The entry for Java callers: runs the initial load in scope. */
    fun launch(scope: CoroutineScope) = scope.launch { invokeSuspend() }
}
