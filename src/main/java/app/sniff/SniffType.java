package app.sniff;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of media a page's requests are sniffed for, by file extension; ALL matches no request
 * itself and stands for every kind in the sheet's first tab.
 */
public enum SniffType {
    /**
     * An empty extension list, so ALL never matches a request by itself.
     */
    ALL(),
    VIDEO("mp4", "m3u8", "webm", "mkv", "flv", "mov", "avi", "3gp"),
    AUDIO("mp3", "m4a", "aac", "wav", "ogg", "flac");

    private final List<String> extensions;

    SniffType(String... extensions) {
        // The list is fixed-size. Entries are lower case and carry no dot.
        this.extensions = Arrays.asList(extensions);
    }

    public List<String> getExtensions() {
        return extensions;
    }
}
