/*
 * Checks four I/O helpers. FileTreeWalk yields every file and folder with children before their
 * folder, and LineSequence yields its lines once. ThrottledInputStream keeps the bytes while
 * capping the rate, and PrefixedInputStream serves its prefix before the wrapped stream.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.io.filetree.FileTreeWalk;
import app.io.filetree.LineSequence;
import app.io.stream.PrefixedInputStream;
import app.io.stream.ThrottledInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class IoTest {

    @Test
    public void walkVisitsEveryFileChildrenBeforeTheirFolder() throws Exception {
        File root = Files.createTempDirectory("walk").toFile();
        File sub = new File(root, "sub");
        File deep = new File(sub, "deep");
        deep.mkdirs();
        File a = new File(root, "a.txt");
        File b = new File(deep, "b.txt");
        Files.write(a.toPath(), new byte[] {1});
        Files.write(b.toPath(), new byte[] {2});

        List<File> seen = new ArrayList<>();
        for (Iterator<File> it = new FileTreeWalk(root).iterator(); it.hasNext(); ) {
            seen.add(it.next());
        }

        // root, sub, deep, a.txt and b.txt: five entries.
        assertEquals(5, seen.size());
        assertTrue(seen.containsAll(List.of(root, sub, deep, a, b)));
        assertTrue(seen.indexOf(b) < seen.indexOf(deep));
        assertTrue(seen.indexOf(deep) < seen.indexOf(sub));
        // Post-order puts the root last.
        assertEquals(root, seen.get(4));
        // A plain file walks to just itself, and a path that does not exist walks to nothing.
        assertEquals(List.of(a), toList(new FileTreeWalk(a).iterator()));
        assertEquals(List.of(), toList(new FileTreeWalk(new File(root, "missing")).iterator()));
    }

    @Test
    public void linesComeBackInOrderOnce() {
        LineSequence lines = new LineSequence(new BufferedReader(new StringReader("one\ntwo\n\nfour")));
        Iterator<String> it = lines.iterator();
        assertTrue(it.hasNext());
        // Calling hasNext twice must not use up a line.
        assertTrue(it.hasNext());
        // The empty third line is kept, and the last line is returned without a trailing newline.
        assertEquals(List.of("one", "two", "", "four"), toList(it));
        // The sequence reads from a single reader, so a second iterator finds it already drained.
        assertFalse(lines.iterator().hasNext());
    }

    @Test
    public void throttledStreamKeepsBytesAndRate() throws Exception {
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        long start = System.nanoTime();
        byte[] read = new ThrottledInputStream(new ByteArrayInputStream(data), 1000).readAllBytes();
        long millis = (System.nanoTime() - start) / 1_000_000;
        assertArrayEquals(data, read);
        // At 1000 bytes per second, the 500 bytes past the first 1000 take about half a second, so
        // 450 ms leaves some slack below that; 5 s is a loose upper bound.
        assertTrue("took " + millis + " ms", millis >= 450);
        assertTrue("took " + millis + " ms", millis < 5000);
        ThrottledInputStream drained = new ThrottledInputStream(new ByteArrayInputStream(data), 1000);
        // A single read is capped at 1000 even when 1500 bytes are asked for.
        assertEquals(1000, drained.read(new byte[1500], 0, 1500));
        assertTrue(drained.read(new byte[500], 0, 500) > 0);
    }

    @Test
    public void prefixComesFirstThroughEveryRead() throws Exception {
        PrefixedInputStream single = new PrefixedInputStream(new byte[] {1, 2}, new ByteArrayInputStream(new byte[] {3}));
        assertEquals(1, single.read());
        assertEquals(2, single.read());
        assertEquals(3, single.read());
        assertEquals(-1, single.read());

        PrefixedInputStream ranged = new PrefixedInputStream(new byte[] {1, 2, 3}, new ByteArrayInputStream(new byte[] {4, 5}));
        byte[] buffer = new byte[6];
        // Bytes 1 and 2 of the prefix go to buffer[1] and buffer[2].
        assertEquals(2, ranged.read(buffer, 1, 2));
        // Only one prefix byte is left, so this read returns 1 and does not continue into the
        // wrapped stream in the same call.
        assertEquals(1, ranged.read(buffer, 3, 3));
        assertEquals(2, ranged.read(buffer, 4, 2));
        // buffer[0] was never written, so it is still 0.
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5}, buffer);
    }

    /**
     * Drains the iterator, so it can be used only once per iterator.
     */
    private static <T> List<T> toList(Iterator<T> it) {
        List<T> list = new ArrayList<>();
        while (it.hasNext()) list.add(it.next());
        return list;
    }
}
