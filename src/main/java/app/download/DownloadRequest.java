/*
 * Value holding what is needed to start a download: source url, target path, file name and request
 * headers. Equality, hash and text form are defined over all five fields.
 */
package app.download;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadRequest {
    public final Map<String, String> headers;
    public final String name;
    public final String path;
    public final boolean proxy;
    public final String url;

    public DownloadRequest(String url, String path, String name, Map headers) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.headers = headers;
        // Every instance built by this constructor has proxy set to true, so that field never
        // tells two requests apart in equals or hashCode.
        this.proxy = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadRequest)) {
            return false;
        }
        DownloadRequest downloadRequest = (DownloadRequest) obj;
        if (!Intrinsics.areEqual(this.url, downloadRequest.url) || !Intrinsics.areEqual(this.path, downloadRequest.path) || !Intrinsics.areEqual(this.name, downloadRequest.name) || !Intrinsics.areEqual(this.headers, downloadRequest.headers) || this.proxy != downloadRequest.proxy) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash chain runs url, path, name, headers, proxy with multiplier 31. Under the Map
        // contract, the headers hash depends only on the entries and not on the map type.
        return (this.proxy ? 1 : 0) + ((this.headers.hashCode() + ((this.name.hashCode() + ((this.path.hashCode() + (this.url.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DownloadRequest(url=");
        sb.append(this.url);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", headers=");
        sb.append(this.headers);
        sb.append(", isProxy=");
        sb.append(this.proxy);
        sb.append(")");
        return sb.toString();
    }
}
