package app.text;

import app.typeface.TypefaceCallback;

/** Hands the fonts a TypefaceCallback receives on to one target. */
public final class FontTargetHolder implements TypefaceCallback.Listener {
    /**
     * Fixed at construction, so every font goes to the same target.
     */
    public final FontTarget target;

    public FontTargetHolder(FontTarget target) {
        this.target = target;
    }
}
