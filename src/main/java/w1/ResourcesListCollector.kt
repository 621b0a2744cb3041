/*
 * Shows one filtered list of sources on screen.
 */
package w1

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector
import app.sniff.SniffSource

class ResourcesListCollector (
    private val emptyView: TextView,
    private val adapter: ResourcesAdapter
) : FlowCollector<List<SniffSource>> {

    override suspend fun emit(value: List<SniffSource>) {
        // The empty label is visible only for an empty list, and the adapter still gets that empty
        // list, so old rows are cleared.
        emptyView.visibility = if (value.isEmpty()) VISIBLE else GONE
        adapter.differ.submitList(value)
    }
}
