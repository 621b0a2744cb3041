package w1

import kotlinx.coroutines.flow.FlowCollector
import o1.SniffResource
import o1.SniffType

class SniffTypeFilterCollector (
    private val downstream: FlowCollector<List<SniffResource>>,
    private val fragment: ResourcesFragment
) : FlowCollector<List<SniffResource>> {

    override suspend fun emit(value: List<SniffResource>) {
        val filterList = value.filter {
            // The fragment's sniffType is read per emission, so a changed filter applies from the
            // next list onward.
            val filter = fragment.sniffType
            // ALL keeps every resource; any other type keeps exact matches only.
            filter == SniffType.ALL || it.type == filter
        }
        downstream.emit(filterList)
    }
}
