/*
 * Checks that DependencyGraph.visit lists each node after all nodes it depends on and throws when
 * the dependency map holds a cycle. The map, result list and visiting set are filled and passed in
 * directly.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class DependencyGraphTest {

    @Test
    public void dependenciesComeBeforeDependentsAndCyclesThrow() {
        DependencyGraph graph = new DependencyGraph(0);
        // The map goes from a node to the list of nodes it depends on.
        SimpleArrayMap<Object, ArrayList<Object>> edges = (SimpleArrayMap<Object, ArrayList<Object>>) graph.dependencies;
        edges.put("a", new ArrayList<>(List.of("b", "c")));
        edges.put("b", new ArrayList<>(List.of("c")));
        ArrayList<Object> sorted = (ArrayList<Object>) graph.sorted;
        graph.visit("a", sorted, (HashSet<Object>) graph.visiting);
        // Depth-first from a: c is reached through both a and b but is added only once, and before
        // b, which is added before a.
        assertEquals(List.of("c", "b", "a"), sorted);

        edges.put("c", new ArrayList<>(List.of("d")));
        edges.put("d", new ArrayList<>(List.of("c")));
        // c and d now depend on each other; fresh lists mean the earlier result does not affect
        // this visit.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> graph.visit("d", new ArrayList<>(), new HashSet<>()));
        assertEquals("This graph contains cyclic dependencies", e.getMessage());
    }
}
