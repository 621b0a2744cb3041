/*
 * Holds process-wide static state for SniffSource values: a state flow that starts as an empty
 * list, and a separate mutable list.
 */
package app.sniff;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SniffDispatchers {
    public static final MutableStateFlow<List<SniffSource>> loader = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
    public static ArrayList<SniffSource> sources = new ArrayList<>();
}
