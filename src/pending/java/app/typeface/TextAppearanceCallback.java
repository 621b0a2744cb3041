package app.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.fragment.app.y_2;

public final class TextAppearanceCallback extends y_2 {

    /**
     * Bridges an asynchronous font result back onto one specific paint.
     */
    public final TextAppearance appearance;
    public final TextPaint paint;
    public final Context context;
    public final y_2 callback;

    public TextAppearanceCallback(
            TextAppearance appearance, Context context, TextPaint textPaint, y_2 callback) {
        this.appearance = appearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void l(int reason) {
        this.callback.l(reason);
    }

    @Override
    public final void m(Typeface font, boolean fallbackUsed) {
        this.appearance.applyToPaint(this.context, this.paint, font);
        this.callback.m(font, fallbackUsed);
    }
}
