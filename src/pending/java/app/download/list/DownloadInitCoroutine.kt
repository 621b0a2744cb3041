package app.download.list

import app.components.AppComponents

class DownloadInitCoroutine(private val viewModel: DownloadViewModel) {
    suspend fun invokeSuspend(){
        viewModel.beanMap.clear()
        // Stores copies keyed by downloadId, so a duplicate id keeps only the last entry.
        viewModel.beanMap.putAll(AppComponents.downloadClientHolder().getDownloader().storage.list().map { it.downloadId to it.copy() })
        // Publishes only after the map is rebuilt, so listeners never see it half-filled.
        viewModel.publishBeans()
    }
}
