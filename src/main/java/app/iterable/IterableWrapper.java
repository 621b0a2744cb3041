/*
 * Adapts a Kotlin Sequence to java.lang.Iterable so it can drive for-each loops; each iterator()
 * call asks the sequence for a new iterator.
 */
package app.iterable;

import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class IterableWrapper implements Iterable<Object> {
    public final Sequence source;

    public IterableWrapper(Sequence source) {
        this.source = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        return source.iterator();
    }
}
