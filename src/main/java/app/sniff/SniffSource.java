/*
 * A value type for one sniffed source: its Uri, a name, request headers and a SniffType, plus a
 * mutable isAdded flag. equals, hashCode and toString cover all five fields.
 */
package app.sniff;

import android.net.Uri;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SniffSource {
    public final SniffType type;
    public final Uri url;
    /**
     * isAdded is mutable and takes part in equals and hashCode. Changing it on an instance that is
     * stored in a hash-based set or map means that instance can no longer be found by lookup.
     */
    public boolean isAdded;
    public final Map<String, String> headers;
    public final String name;

    /**
     * Every new source starts with isAdded false, and the headers map is stored as passed.
     */
    public SniffSource(Uri url, String name, Map headers, SniffType type) {
        this.url = url;
        this.name = name;
        this.headers = headers;
        this.type = type;
        this.isAdded = false;
    }

    public SniffSource() {
        throw null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SniffSource)) {
            return false;
        }
        SniffSource that = (SniffSource) other;
        return Intrinsics.areEqual(this.url, that.url) &&
               Intrinsics.areEqual(this.name, that.name) &&
               Intrinsics.areEqual(this.headers, that.headers) &&
               this.type == that.type &&
               this.isAdded == that.isAdded;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier scheme over url, name, headers and type in that order, then adds
        // 1 when isAdded is true and 0 otherwise.
        int hash = this.url.hashCode() * 31;
        hash = (this.name.hashCode() + hash) * 31;
        hash = (this.headers.hashCode() + hash) * 31;
        hash = (this.type.hashCode() + hash) * 31;
        int isAddedHash = this.isAdded ? 1 : 0;
        return hash + isAddedHash;
    }

    @Override
    public final String toString() {
        return "SniffSource(url=" + this.url + ", name=" + this.name + ", headers=" + this.headers + ", type=" + this.type + ", isAdded=" + this.isAdded + ")";
    }
}
