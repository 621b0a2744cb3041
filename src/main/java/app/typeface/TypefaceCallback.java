/*
 * Passes a font fetch result to the FontTarget held by a FontTargetHolder and recalculates only
 * when the target reports that its typeface changed. On failure, the typeface given at
 * construction is applied instead. Nothing happens once cancelled is true.
 */
package app.typeface;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import app.text.FontTarget;
import app.text.FontTargetHolder;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    public final Listener listener;
    public final Typeface typeface;
    public boolean cancelled;

    public TypefaceCallback(FontTargetHolder listener, Typeface typeface) {
        this.listener = listener;
        this.typeface = typeface;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (cancelled) return;
        // This cast holds because the constructor accepts only a FontTargetHolder.
        FontTargetHolder holder = (FontTargetHolder) listener;
        FontTarget target = holder.target;
        if (target.updateTypeface(typeface)) target.recalculate(false);
    }

    @Override
    public final void onFontRetrieved(Typeface font, boolean fallbackUsed) {
        if (cancelled) return;
        FontTargetHolder holder = (FontTargetHolder) listener;
        FontTarget target = holder.target;
        if (target.updateTypeface(font)) target.recalculate(false);
    }

    public interface Listener {}
}
