/*
 * Lazily applies a transform to each element of a source sequence: nothing is read until
 * iteration, and each next() pulls one source element and returns its transformed value.
 */
package app.iterable;

import java.util.Iterator;

import app.func.UnaryCallback;

import kotlin.sequences.Sequence;

public final class MappedSequence<T, R> implements Sequence<R> {
    public final Sequence<T> source;
    public final UnaryCallback<T, R> transform;

    public MappedSequence(Sequence source, UnaryCallback transform) {
        this.source = (Sequence<T>) source;
        this.transform = (UnaryCallback<T, R>) transform;
    }

    @Override
    public final Iterator<R> iterator() {
        return new Iterator<R>() {
            public final Iterator<T> iterator = MappedSequence.this.source.iterator();

            @Override
            public final R next() {
                // Results are not cached, so iterating the sequence twice runs the transform
                // twice.
                return MappedSequence.this.transform.invoke(iterator.next());
            }

            @Override
            public final boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public final void remove() {
                // The mapped view is read-only, so elements cannot be removed through it.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
