package w1

import android.widget.TextView
import androidx.lifecycle.flowWithLifecycle
import o1.SniffDispatchers

suspend fun ResourcesFragment.initResourcesList(emptyView: TextView, adapter: ResourcesAdapter) {
    // Collection stops below STARTED and restarts on return, so the list is re-filtered from the
    // latest source value.
    SniffDispatchers.sniffSource.flowWithLifecycle(lifecycle).collect(
        SniffTypeFilterCollector(ResourcesListCollector(emptyView, adapter), this))
}
