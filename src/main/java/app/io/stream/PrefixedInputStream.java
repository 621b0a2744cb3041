/*
 * Puts a byte array in front of an input stream, so readers see the array's bytes and then the
 * stream's bytes as one sequence. Both read paths drain the prefix before touching the stream.
 * Mark, reset, equals, hashCode and toString act on the wrapped stream alone.
 */
package app.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// Serves the given prefix bytes first, then the wrapped stream.
public final class PrefixedInputStream extends InputStream {

    /**
     * The read methods serve the prefix first; skip and available go straight to the wrapped
     * stream.
     */
    public final ByteBuffer prefix;
    public final InputStream stream;
    /**
     * Set once an array read finds the prefix empty. The single-byte read never sets it and
     * instead checks the buffer itself.
     */
    public boolean bufferExhausted = false;

    public PrefixedInputStream ( byte[] prefix, InputStream stream ) {
        this.prefix = ByteBuffer.wrap ( prefix );
        this.stream = stream;
    }

    @Override
    public final int available () throws IOException {
        return this.stream.available ();
    }

    public final void close () throws IOException {
        this.stream.close ();
    }

    public final boolean equals ( Object object ) {
        return this.stream.equals ( object );
    }

    public final int hashCode () {
        return this.stream.hashCode ();
    }

    /**
     * Only the wrapped stream is marked; the prefix position is not saved, so reset does not give
     * back prefix bytes read after the mark.
     */
    public final synchronized void mark ( int readLimit ) {
        this.stream.mark ( readLimit );
    }

    public final boolean markSupported () {
        return this.stream.markSupported ();
    }

    public final int read () throws IOException {
        if ( !this.bufferExhausted && this.prefix.hasRemaining () ) {
            // Masking turns a byte such as 0xFF, which is -1 as a Java byte, into 255, so it
            // cannot be mistaken for end of stream.
            return this.prefix.get () & 0xff;
        }
        return this.stream.read ();
    }

    public final int read ( byte[] buffer ) throws IOException {
        return this.read ( buffer, 0, buffer.length );
    }

    public final int read ( byte[] buffer, int offset, int length ) throws IOException {
        if ( !this.bufferExhausted && this.prefix.hasRemaining () ) {
            // A call never mixes the two sources. With 3 prefix bytes left and length 10, it
            // returns 3, and the next call reads from the stream. A length of 0 returns 0.
            int bufferRemaining = Math.min ( length, this.prefix.remaining () );
            this.prefix.get ( buffer, offset, bufferRemaining );
            return bufferRemaining;
        } else {
            this.bufferExhausted = true;
            return this.stream.read ( buffer, offset, length );
        }
    }

    public final synchronized void reset () throws IOException {
        this.stream.reset ();
    }

    public final long skip ( long count ) throws IOException {
        return this.stream.skip ( count );
    }

    public final String toString () {
        return this.stream.toString ();
    }
}
