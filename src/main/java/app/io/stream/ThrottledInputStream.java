/*
 * Wraps a stream so that reads draw from a token budget of one token per byte, refilled from
 * elapsed time. Each read refills first, waits while under one token, caps the request at the
 * tokens held and deducts what was read. The bucket starts full, so the first second's worth of
 * bytes passes at once. Skip and available bypass the budget and consume no tokens.
 */
package app.io.stream;

import java.io.IOException;
import java.io.InputStream;

// Limits reading to bytesPerSecond using a token bucket of at most one second's worth of bytes.
public final class ThrottledInputStream extends InputStream {

    public final InputStream stream;
    public final long bytesPerSecond;
    public long tokens;
    public long lastRefillNanos;

    public ThrottledInputStream ( InputStream inputStream, long bytesPerSecond ) {
        this.stream = inputStream;
        this.bytesPerSecond = bytesPerSecond;
        this.tokens = bytesPerSecond;
        this.lastRefillNanos = System.nanoTime ();
    }

    public final void refillTokens () {
        long currentNanos = System.nanoTime ();
        long elapsedNanos = currentNanos - this.lastRefillNanos;
        // At 1000 bytes per second, 0.5 s (500,000,000 ns) yields 500 tokens. A span too short for
        // one whole token yields 0.
        long tokenIncrement = elapsedNanos * this.bytesPerSecond / 1000000000L;
        // lastRefillNanos moves only when tokens are added, so short gaps keep adding up instead
        // of being dropped.
        if ( tokenIncrement > 0L ) {
            this.tokens = Math.min ( this.bytesPerSecond, this.tokens + tokenIncrement );
            this.lastRefillNanos = currentNanos;
        }
    }

    public final int available () throws IOException {
        return this.stream.available ();
    }

    public final void waitForTokens () throws IOException {
        try {
            // Sleeps for the time needed to reach one token, in whole milliseconds rounded down.
            // With 0 tokens at 1000 bytes per second, that is 1 ms.
            Thread.sleep ( ( ( 1L - this.tokens ) * 1000L ) / this.bytesPerSecond );
        } catch ( InterruptedException e ) {
            // Restores the interrupt flag before turning the interrupt into an IOException, so
            // callers further up still see it.
            Thread.currentThread ().interrupt ();
            throw new IOException ( "Interrupted while waiting for tokens", e );
        }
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

    public final synchronized void mark ( int readLimit ) {
        this.stream.mark ( readLimit );
    }

    public final boolean markSupported () {
        return this.stream.markSupported ();
    }

    public final int read () throws IOException {
        refillTokens ();
        if ( this.tokens < 1L ) {
            waitForTokens ();
        }
        --this.tokens;
        return this.stream.read ();
    }


    /**
     * The inherited read(byte[]) calls this method, so it is throttled as well.
     */
    public final int read ( byte[] buffer, int offset, int length ) throws IOException {
        refillTokens ();
        // No tokens left: wait until one is back, so that at least one byte is read
        while ( length > 0 && this.tokens < 1L ) {
            waitForTokens ();
            refillTokens ();
        }
        // With 300 tokens, a request for 8192 bytes reads at most 300.
        length = Math.min ( length, ( int ) this.tokens );
        int result = this.stream.read ( buffer, offset, length );
        this.tokens -= result;
        return result;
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
