package w1

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector
import o1.SniffResource

class ResourcesListCollector (
    private val emptyView: TextView,
    private val adapter: ResourcesAdapter
) : FlowCollector<List<SniffResource>> {

    /**
     * Receives lists already narrowed by type filtering.
     */
    override suspend fun emit(value: List<SniffResource>) {
        // The empty label shows only when the filtered list has no items.
        emptyView.visibility = if (value.isEmpty()) VISIBLE else GONE
        adapter.differ.b(value)
    }
}
