package app.download.core;

/** One way of downloading a task (direct or HLS); start runs it to the end on the caller's thread. */
public interface Downloader {
    /**
     * Returns only once the download is complete; any failure is thrown to the caller.
     */
    void start() throws Exception;
}
