package app.iterable;

import app.common.FormatUtils;

import app.stdcollections.DefaultMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceUtils extends SequenceUtilsBase {
    /**
     * Reads the whole sequence eagerly. No elements gives DefaultMode.INSTANCE, one gives a
     * singleton list, more gives the filled ArrayList.
     */
    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            arrayList.add(next);
        }
        int size = arrayList.size();
        return size != 0 ? size != 1 ? arrayList : FormatUtils.singletonList(arrayList.get(0)) : DefaultMode.INSTANCE;
    }
}
