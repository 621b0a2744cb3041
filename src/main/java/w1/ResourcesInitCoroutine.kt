/*
 * Feeds each list emitted by the loader flow into the resources screen, collecting only while the
 * fragment lifecycle is at least STARTED. Each list is filtered by category first, then shown in
 * the empty view and adapter.
 */
package w1

import android.widget.TextView
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.sniff.SniffDispatchers

suspend fun ResourcesFragment.initResourcesList(emptyView: TextView, adapter: ResourcesAdapter) {
    SniffDispatchers.loader.flowWithLifecycle(lifecycle).collect(
        SniffTypeFilterCollector(ResourcesListCollector(emptyView, adapter), this))
}

/** Java's entry: lists the resources on the scope. */
fun ResourcesFragment.launchResourcesList(scope: CoroutineScope, emptyView: TextView, adapter: ResourcesAdapter) =
    scope.launch { initResourcesList(emptyView, adapter) }
