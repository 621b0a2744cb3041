/*
 * Wraps one existing iterator as a Kotlin Sequence; every iterator() call returns that same
 * iterator, so the sequence can be walked only once.
 */
package app.iterable;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IteratorIterable implements Sequence<Object> {
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<Object> iterator() {
        return iterator;
    }
}
