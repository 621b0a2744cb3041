package app.iterable;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceUtils {
    /**
     * Reads the whole sequence eagerly. No elements gives an empty list, one gives a
     * singleton list, more gives the filled ArrayList.
     */
    public static final List toList(Sequence sequence) {
        ArrayList list = new ArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        int size = list.size();
        return size != 0 ? size != 1 ? list : CollectionsKt.listOf(list.get(0)) : CollectionsKt.emptyList();
    }
}
