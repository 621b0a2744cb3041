/*
 * Narrows each emitted list to the sources of the fragment's current category before passing it
 * downstream.
 */
package w1

import kotlinx.coroutines.flow.FlowCollector
import app.sniff.SniffSource
import app.sniff.SniffType

class SniffTypeFilterCollector (
    private val downstream: FlowCollector<List<SniffSource>>,
    private val fragment: ResourcesFragment
) : FlowCollector<List<SniffSource>> {

    override suspend fun emit(value: List<SniffSource>) {
        val filterList = value.filter {
            // The category is read on each emission, so a change takes effect only with the next
            // list. With ALL, a list of three sources passes whole; with another type, only
            // matching ones pass, possibly none.
            val filter = fragment.category
            filter == SniffType.ALL || it.type == filter
        }
        downstream.emit(filterList)
    }
}
