/*
 * Watches an EditText and, once EmojiCompat has loaded, processes each inserted range of its
 * Spannable text in place. While loading is pending, it registers a callback that is created once
 * and reused. That callback later reprocesses the whole editable through refreshEditText and keeps
 * the selection. The callback holds the view only weakly, so it does not keep the view alive.
 */
package app.emoji.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;
    public final boolean skipEmojiCheck;
    /**
     * Setting this to false makes onTextChanged return before any EmojiCompat call.
     */
    public boolean enabled;

    /**
     * Created on the first change seen while loading is pending, then passed to every later
     * registration as the same object.
     */
    public EditTextReprocessCallback initCallback;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        this.skipEmojiCheck = false;
        this.enabled = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing, just monitor
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before,
        int count) {
        if (editText.isInEditMode()) {
            return;
        }

        // True means skip: the watcher is disabled, or EmojiCompat is not configured. skipEmojiCheck is always
        // false.
        final boolean skip = enabled ? (!skipEmojiCheck
            && !EmojiCompat.isConfigured()) : true;
        // Changes that remove more characters than they insert are skipped, for example replacing
        // 3 characters with 1 (before 3, count 1). Text that is not Spannable cannot be processed
        // in place.
        if (skip || before > count || !(sequence instanceof Spannable)) {
            // no processing necessary
            return;
        }
        // Other load states, such as a failed load, leave the text as it is.
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                final Spannable spannable = (Spannable) sequence;
                // Only the inserted range is processed: an insertion of count 2 at start 5 covers
                // characters 5 up to 7, end exclusive.
                EmojiCompat.get().process(spannable, start, start + count);
                break;
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                final EmojiCompat emojiCompat = EmojiCompat.get();
                if (initCallback == null) {
                    initCallback = new EditTextReprocessCallback(editText);
                }
                emojiCompat.registerInitCallback(initCallback);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // do nothing
    }

    public static final class EditTextReprocessCallback extends EmojiCompat.InitCallback {

        public final WeakReference editTextRef;

        public EditTextReprocessCallback(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public final void onInitialized() {
            // Always passes LOAD_STATE_SUCCEEDED, so the attachment check decides. A view cleared by GC
            // arrives as null and is skipped.
            refreshEditText((EditText) editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }

    /**
     * Reprocesses the whole editable in place, only for LOAD_STATE_SUCCEEDED and an attached view, then
     * restores the selection.
     */
    public static void refreshEditText(EditText editText, int emojiCompatLoadingResult) {
        final boolean isAttachedToWindow =
            (editText != null && editText.isAttachedToWindow());

        // reprocess only when loading succeeded and the edit text is attached
        if (emojiCompatLoadingResult == EmojiCompat.LOAD_STATE_SUCCEEDED && isAttachedToWindow) {
            final Editable originalEditable = editText.getEditableText();
            // The selection is read before processing so it can be put back afterwards. An absent
            // bound reads as -1.
            final int selectionStart = Selection.getSelectionStart(originalEditable);
            final int selectionEnd = Selection.getSelectionEnd(originalEditable);
            final EmojiCompat emojiCompat = EmojiCompat.get();
            int length;
            if (originalEditable == null) {
                length = 0;
            } else {
                length = originalEditable.length();
            }
            emojiCompat.process(originalEditable, 0, length);
            // Restores both bounds when both exist, or else a cursor at whichever bound is
            // non-negative.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection((Spannable) originalEditable, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
                Selection.setSelection((Spannable) originalEditable, selectionStart);
            } else if (selectionEnd >= 0) {
                Selection.setSelection((Spannable) originalEditable, selectionEnd);
            }
        }
    }
}
