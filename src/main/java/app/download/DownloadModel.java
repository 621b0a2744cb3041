/*
 * Holds one download's record as a value with field-wise equality, hash and text form. The record
 * covers id, name, target path, url, headers, proxy and m3u8 flags, status code, progress and
 * total. copy builds a changed copy selected by a bit mask, and the constructor rejects a null
 * name, path or url.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadModel {
    public final String headers;
    /**
     * m3u8, name, progress, status and total can be changed in place, while the other fields are
     * fixed once constructed.
     */
    public boolean m3u8;
    public String name;
    public final String path;
    public long progress;
    public final boolean proxy;
    public int status;
    public long total;
    public final String url;
    public final long downloadId;

    // Each set bit of the mask keeps the model's own value; cleared bits take the given or empty value
    public static DownloadModel copy(DownloadModel downloadModel, long progress, int mask) {
        // Mask 1023 sets all ten bits and yields a field-for-field copy that ignores the progress
        // argument. Mask 895 is all bits but 128, so it copies everything except progress, which
        // comes from the argument. Bits 2, 4, 8 and 16 must be set, since a cleared one yields
        // null and the not-null checks below then throw.
        long newId = (mask & 1) != 0 ? downloadModel.downloadId : 0L;
        String newName = (mask & 2) != 0 ? downloadModel.name : null;
        String newPath = (mask & 4) != 0 ? downloadModel.path : null;
        String newUrl = (mask & 8) != 0 ? downloadModel.url : null;
        String newHeaders = (mask & 16) != 0 ? downloadModel.headers : null;
        boolean newProxy = (mask & 32) != 0 ? downloadModel.proxy : false;
        int newStatus = (mask & 64) != 0 ? downloadModel.status : 0;
        long newProgress = (mask & 128) != 0 ? downloadModel.progress : progress;
        long newTotal = (mask & 256) != 0 ? downloadModel.total : 0L;
        boolean newM3u8 = (mask & 512) != 0 ? downloadModel.m3u8 : false;
        downloadModel.getClass();
        Intrinsics.checkNotNullParameter(newName, "name");
        Intrinsics.checkNotNullParameter(newPath, "path");
        Intrinsics.checkNotNullParameter(newUrl, "url");
        Intrinsics.checkNotNullParameter(newHeaders, "headers");
        return new DownloadModel(newId, newName, newPath, newUrl, newHeaders, newProxy, newStatus, newProgress, newTotal, newM3u8);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadModel)) {
            return false;
        }
        DownloadModel downloadModel = (DownloadModel) obj;
        // All ten fields are compared, and Intrinsics.areEqual treats two nulls as equal.
        if (this.downloadId != downloadModel.downloadId || !Intrinsics.areEqual(this.name, downloadModel.name) || !Intrinsics.areEqual(this.path, downloadModel.path) || !Intrinsics.areEqual(this.url, downloadModel.url) || !Intrinsics.areEqual(this.headers, downloadModel.headers) || this.proxy != downloadModel.proxy || this.status != downloadModel.status || this.progress != downloadModel.progress || this.total != downloadModel.total || this.m3u8 != downloadModel.m3u8) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long id = this.downloadId;
        // The hash runs a 31-multiplier chain in the order id, name, path, url, headers, proxy,
        // status, progress, total, m3u8. The id is folded to an int by XOR of its high and low
        // halves. Because the hash uses the same fields as equals, equal models always hash alike.
        int hashCode = this.headers.hashCode() + ((this.url.hashCode() + ((this.path.hashCode() + (((((int) (id ^ (id >>> 32))) * 31) + this.name.hashCode()) * 31)) * 31)) * 31);
        return (this.m3u8 ? 1 : 0) + ((Long.hashCode(this.total) + ((Long.hashCode(this.progress) + ((Integer.hashCode(this.status) + (((hashCode * 31) + (this.proxy ? 1 : 0)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DownloadModel(id=");
        sb.append(this.downloadId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", headers=");
        sb.append(this.headers);
        sb.append(", isProxy=");
        sb.append(this.proxy);
        sb.append(", status=");
        sb.append(this.status);
        // The progress field is printed under the label "process", and proxy under "isProxy".
        sb.append(", process=");
        sb.append(this.progress);
        sb.append(", total=");
        sb.append(this.total);
        sb.append(", isM3u8=");
        sb.append(this.m3u8);
        sb.append(")");
        return sb.toString();
    }

    /**
     * copy passes its arguments by position, so it depends on this parameter order. headers is not
     * null-checked here.
     */
    public DownloadModel(long downloadId, String name, String path, String url, String headers, boolean proxy, int status, long progress, long total, boolean m3u8) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(url, "url");
        this.downloadId = downloadId;
        this.name = name;
        this.path = path;
        this.url = url;
        this.headers = headers;
        this.proxy = proxy;
        this.status = status;
        this.progress = progress;
        this.total = total;
        this.m3u8 = m3u8;
    }
}
