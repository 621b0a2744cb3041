package app.emoji.text;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * Runs inserted text through emoji processing once EmojiCompat has loaded. While it is loading or not
 * yet loading it registers a callback that reprocesses the whole view later.
 */
public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;

    public ViewReprocessCallback initCallback;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
        Spanned dest, int dstart, int dend) {
        // Layout previews get the input back unchanged, before EmojiCompat is touched.
        if (textView.isInEditMode()) {
            return source;
        }
        switch (EmojiCompat.get().getLoadState()) {
            // Text passes through untouched here. One callback is created lazily and reused for
            // every registration.
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                final EmojiCompat emojiCompat = EmojiCompat.get();
                if (initCallback == null) {
                    initCallback = new ViewReprocessCallback(textView, EmojiInputFilter.this);
                }
                emojiCompat.registerInitCallback(initCallback);
                return source;
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // take no action when the view's own text is set into an empty destination
                final boolean noInputConnectionInvolved = (dend == 0 && dstart == 0
                        && dest.length() == 0 && source == textView.getText());
                // Setting the view's own text into an empty destination passes it through
                // unprocessed.
                if (noInputConnectionInvolved) {
                    return source;
                }
                if (source != null) {
                    // only the inserted range is processed
                    if (start != 0 || end != source.length()) {
                        // Example: start=2, end=5 on "abcdef" gives "cde". The processed value
                        // then replaces only that inserted range.
                        source = source.subSequence(start, end);
                    }
                    source = EmojiCompat.get().process(source, 0, source.length());
                }
                return source;
            // Any other state returns the input and registers nothing.
            default:
                return source;
        }
    }

    /**
     * Holds the view and filter weakly, so a pending callback does not keep either alive.
     */
    public static final class ViewReprocessCallback extends EmojiCompat.InitCallback {

        public final WeakReference view;

        public final WeakReference filter;

        public ViewReprocessCallback(TextView textView, EmojiInputFilter inputFilter) {
            view = new WeakReference<>(textView);
            filter = new WeakReference<>(inputFilter);
        }

        @Override
        public final void onInitialized() {
            final TextView textView = (TextView) view.get();
            final InputFilter inputFilter = (InputFilter) filter.get();
            // the view or the filter could have been cleared by GC.
            boolean isEmojiInputFilterActive = false;
            if (inputFilter == null || textView == null) {
                return;
            }
            final InputFilter[] filters = textView.getFilters();
            if (filters != null) {
                // if the EmojiInputFilter is still set on the TextView, try to process it again
                // and set it again into the TextView so that the text computed might be replaced
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == inputFilter) {
                        // if found, means that this callback wasn't invalidated and we should
                        // continue processing
                        isEmojiInputFilterActive = true;
                        break;
                    }
                }
            }
            // If the filter has left the view's filter array since registration, the text is not
            // reprocessed.
            if (!isEmojiInputFilterActive) {
                return;
            }
            // Detached views are skipped without any retry.
            if (textView.isAttachedToWindow()) {
                final EmojiCompat emojiCompat = EmojiCompat.get();
                final CharSequence original = textView.getText();
                int length;
                if (original == null) {
                    length = 0;
                } else {
                    length = original.length();
                }
                final CharSequence processed = emojiCompat.process(original, 0, length);
                // The selection is read from the processed text before setText so it can be
                // restored on that same object afterwards.
                final int selectionStart = Selection.getSelectionStart(processed);
                final int selectionEnd = Selection.getSelectionEnd(processed);
                textView.setText(processed);
                if (processed instanceof Spannable) {
                    final Spannable spannable = (Spannable) processed;
                    // A negative offset means that end is absent. Both present restore a range;
                    // one present places the cursor there.
                    if (selectionStart >= 0 && selectionEnd >= 0) {
                        Selection.setSelection(spannable, selectionStart, selectionEnd);
                    } else if (selectionStart >= 0) {
                        Selection.setSelection(spannable, selectionStart);
                    } else if (selectionEnd >= 0) {
                        Selection.setSelection(spannable, selectionEnd);
                    }
                }
            }
        }
    }
}
