package startup

import app.raltatra.app.data.entity.RegisterConfig
import app.startup.TaskQueue
import app.update.ui.RegisterDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The licence's expiry: an accepted key holds until expTime (ms since the epoch); then the key
 * prompt comes back, the saved key is sent again and the server decides.
 */
class ExpiryTask(private val expTime: Long, private val config: RegisterConfig) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An expTime already past gives a delay of zero or less, which returns at once, so an
        // expired key is prompted for right away.
        delay(expTime - System.currentTimeMillis())
        // The dialog is shown on the main thread, on whatever activity TaskQueue holds when the
        // delay ends.
        withContext(Dispatchers.Main) {
            RegisterDialog(config).show(TaskQueue.activity)
        }
    }
}
