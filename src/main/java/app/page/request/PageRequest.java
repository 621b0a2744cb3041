/*
 * Value holder for a page request: a URL, its header map and a long hash. Equality and the hash
 * code cover all three fields.
 */
package app.page.request;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PageRequest {

    public final String url;

    public final Map<String, String> header;

    public final long hash;

    public PageRequest ( String url, Map<String, String> header, long hash ) {
        this.url = url;
        this.header = header;
        this.hash = hash;
    }

    @Override
    public final boolean equals ( Object obj ) {
        if ( this == obj ) return true;
        if ( obj instanceof PageRequest that ) {
            // Intrinsics.areEqual compares url and header in a null-safe way.
            return Intrinsics.areEqual ( this.url, that.url ) && Intrinsics.areEqual ( this.header, that.header ) && this.hash == that.hash;
        }
        return false;
    }

    @Override
    public final int hashCode () {
        // The long is folded into an int by XORing its high and low halves, as Long.hashCode does,
        // so equal objects get equal codes.
        return 31 * ( 31 * this.url.hashCode () + this.header.hashCode () ) + ( int ) ( this.hash ^ ( this.hash >>> 32 ) );
    }

    @Override
    public final String toString () {
        return "PageRequest(url=" + this.url + ", header=" + this.header + ", hash=" + this.hash + ")";
    }
}
