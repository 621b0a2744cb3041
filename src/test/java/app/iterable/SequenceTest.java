/*
 * Checks that MappedSequence applies its callback to each element in order, and that
 * IteratorIterable can be iterated only once, because it wraps a single iterator.
 */
package app.iterable;

import static org.junit.Assert.assertEquals;

import app.func.UnaryCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SequenceTest {

    @Test
    public void mapsAndCollectsASequence() {
        UnaryCallback<String, Integer> length = String::length;
        MappedSequence<String, Integer> mapped =
                new MappedSequence<>(new IteratorIterable(List.of("a", "bbb", "cc").iterator()), length);
        List<Object> wrapped = new ArrayList<>();
        // Going through IterableWrapper maps "a", "bbb", "cc" to their lengths 1, 3, 2.
        for (Object o : new IterableWrapper(mapped)) wrapped.add(o);
        assertEquals(List.of(1, 3, 2), wrapped);
        // The first pass used up the underlying iterator, so a second pass yields nothing.
        assertEquals(List.of(), SequenceUtils.toList(mapped));

        assertEquals(List.of(), SequenceUtils.toList(new IteratorIterable(List.of().iterator())));
        assertEquals(List.of("x"), SequenceUtils.toList(new IteratorIterable(List.of("x").iterator())));
    }
}
