package app.download.hls;

import java.net.URI;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Playlist state for one HLS download: resolved segment URLs plus the key bytes and hex IV that
 * later decrypt the merged file.
 */
public final class M3u8Playlist {
    public final ArrayList<String> segments;
    public final boolean encrypted;
    public final String originalUrl;
    public final URI baseUri;
    public final String basePath;
    public byte[] key;
    public String iv;

    public static final String[] MIME_TYPES = {
            // HLS mime types
            "application/vnd.apple.mpegurl",
            "application/x-mpegURL",
            "audio/mpegurl",
            "audio/x-mpegurl"
    };

    public final String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            return url; // Already absolute URL

        // A root-relative path keeps the scheme, host and port.
        if (url.startsWith("/"))
            return baseUri.getScheme() + "://" + baseUri.getRawAuthority() + url;

        String base = basePath.length() == 0 ? originalUrl : basePath;
        // Parent directory ends at the last "/", including the slash; with no slash the index is
        // -1 and the prefix is empty, so the relative URL comes back unchanged.
        String parentDir = base.substring(0, base.lastIndexOf("/") + 1);

        return parentDir + url;
    }

    public M3u8Playlist(String url, boolean encrypted) {
        segments = new ArrayList<>();
        key = new byte[0];
        // Default IV: 32 hex zeros, the 16 zero bytes of the AES block.
        iv = "00000000000000000000000000000000"; // Default IV
        originalUrl = url;
        basePath = "";

        URI tempUri;
        Intrinsics.checkNotNullParameter(url, "url");
        this.encrypted = encrypted;

        // URI.create throws on a malformed URL, so a bad playlist URL fails here at construction.
        tempUri = URI.create(url);
        Intrinsics.checkNotNullExpressionValue(tempUri, "create(originalUrl)");

        baseUri = tempUri;
    }
}
