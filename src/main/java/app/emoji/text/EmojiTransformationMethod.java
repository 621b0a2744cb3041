package app.emoji.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Transformation method that applies an optional delegate first and then runs the
 * result through emoji processing when the load state is 1.
 */
public final class EmojiTransformationMethod implements TransformationMethod {

    public final TransformationMethod delegate;

    public EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    @Override
    public CharSequence getTransformation(final CharSequence charSequence,
        final View view) {

        // In edit mode the delegate is not applied either.
        if (view.isInEditMode()) {
            return charSequence;
        }

        CharSequence charSequenceWitTransformation = charSequence;

        // The delegate runs first so emoji processing sees its output. A null delegate leaves the
        // raw text.
        if (delegate != null) {
            charSequenceWitTransformation = delegate.getTransformation(charSequenceWitTransformation,
                    view);
        }

        if (charSequenceWitTransformation != null) {
            int b = EmojiCompat.get().getLoadState();
            // In any state other than 1, the delegate's output is returned unprocessed.
            if (b == 1) {
                final EmojiCompat emojiCompat = EmojiCompat.get();
                final int length = charSequenceWitTransformation.length();
                charSequenceWitTransformation = emojiCompat.process(charSequenceWitTransformation, 0, length);
            }
        }

        return charSequenceWitTransformation;
    }

    @Override
    public void onFocusChanged(final View view, final CharSequence charSequence,
        final boolean b, final int i, final Rect rect) {
        // Focus changes go only to the delegate. Nothing happens when it is null.
        if (delegate != null) {
            delegate.onFocusChanged(view, charSequence, b, i, rect);
        }
    }
}
