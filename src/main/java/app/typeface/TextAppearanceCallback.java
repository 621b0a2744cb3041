/*
 * Wraps a caller's TextAppearanceFontCallback so that a fetched font is applied to a given
 * TextPaint through TextAppearance.applyToPaint before the caller is told; failures are passed
 * straight through. TextAppearance.applyFont creates it when the font is not yet cached.
 */
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextAppearanceCallback extends TextAppearanceFontCallback {

    public final TextAppearance appearance;
    public final TextPaint paint;
    public final Context context;
    public final TextAppearanceFontCallback callback;

    public TextAppearanceCallback(
            TextAppearance appearance, Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        this.appearance = appearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface font, boolean fallbackUsed) {
        // The paint is updated before the caller's callback runs, so the caller already sees the
        // new typeface on the paint.
        this.appearance.applyToPaint(this.context, this.paint, font);
        this.callback.onFontRetrieved(font, fallbackUsed);
    }
}
