package app.text;

import android.graphics.Typeface;

/**
 * What a fetched font is applied to (TypefaceCallback): updateTypeface returns true when the
 * typeface changed, and only then is recalculate called.
 */
public interface FontTarget {
    /**
     * Returning false skips recalculate.
     */
    boolean updateTypeface(Typeface typeface);

    void recalculate(boolean force);
}
