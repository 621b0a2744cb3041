/*
 * Callbacks for download changes, each keyed by the download id.
 */
package app.download;

public interface DownloadListener {
    void onCreate(DownloadModel model);

    void onDelete(long id);

    void onProgress(long id, long sizeOnDisk);

    void onStateChanged(long id, DownloadModel model);
}
