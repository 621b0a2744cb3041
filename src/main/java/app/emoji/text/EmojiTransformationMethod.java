/*
 * Wraps a view's transformation method so its output is emoji-processed once EmojiCompat has
 * loaded. The delegate runs first and also receives focus changes. EmojiTextViewHelper's
 * unwrapping reads the delegate field to restore the original method.
 */
package app.emoji.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Transformation method that applies an optional delegate first and then runs the
 * result through emoji processing once EmojiCompat has loaded.
 */
public final class EmojiTransformationMethod implements TransformationMethod {

    /**
     * May be null, in which case the raw text is processed and focus changes are ignored.
     */
    public final TransformationMethod delegate;

    public EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    @Override
    public CharSequence getTransformation(final CharSequence charSequence,
        final View view) {

        // Layout previews get the text back before the delegate or EmojiCompat runs.
        if (view.isInEditMode()) {
            return charSequence;
        }

        CharSequence transformed = charSequence;

        if (delegate != null) {
            transformed = delegate.getTransformation(transformed,
                    view);
        }

        // A delegate that returns null makes the whole transformation return null.
        if (transformed != null) {
            // In any other load state, the delegate's output is returned unprocessed.
            if (EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                final EmojiCompat emojiCompat = EmojiCompat.get();
                final int length = transformed.length();
                transformed = emojiCompat.process(transformed, 0, length);
            }
        }

        return transformed;
    }

    @Override
    public void onFocusChanged(final View view, final CharSequence charSequence,
        final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        if (delegate != null) {
            delegate.onFocusChanged(view, charSequence, focused, direction, previouslyFocusedRect);
        }
    }
}
