/*
 * Orders the nodes of a dependency graph so that each node comes after everything it depends on.
 * The constructor picks the backing containers by kind. Kind 1 gets sparse and array maps. Any
 * other kind gets a map from node to dependency list, a list, a hash set and a pool. visit fills
 * the list and set passed to it, not the fields.
 */
package app.graph;

import android.util.SparseArray;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

public final class DependencyGraph {
    // SimpleArrayMap<Object, ArrayList<Object>> | SparseArray
    public final Object dependencies;
    // ArrayList<Object> | LongSparseArray
    public final Cloneable sorted;
    // HashSet<Object> | ArrayMap
    public final Object visiting;
    // Pools.SimplePool | ArrayMap
    public final Object values;

    public DependencyGraph(int kind) {
        if (kind != 1) {
            values = new Pools.SimplePool<>(10);
            dependencies = new SimpleArrayMap<>();
            sorted = new ArrayList<>();
            visiting = new HashSet<>();
            return;
        }
        values = new ArrayMap<>();
        dependencies = new SparseArray<>();
        sorted = new LongSparseArray<>();
        visiting = new ArrayMap<>();
    }

    /**
     * Depth-first post-order walk: a node is appended only after all of its dependencies, so if A
     * depends on B, visit(A) yields [B, A]. A node already in sorted returns at once, while
     * meeting a node still in visiting means a cycle.
     */
    public final void visit(Object node, ArrayList sorted, HashSet visiting) {
        if (sorted.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList nodeDependencies = (ArrayList) ((SimpleArrayMap) dependencies).getOrDefault(node, null);
        if (nodeDependencies != null) {
            int size = nodeDependencies.size();
            for (int i = 0; i < size; i++) {
                visit(nodeDependencies.get(i), sorted, visiting);
            }
        }
        visiting.remove(node);
        sorted.add(node);
    }
}
