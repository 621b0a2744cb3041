package app.emoji.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Processes newly inserted characters in place in the editable.
 */
public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;
    public final boolean skipEmojiCheck;
    public boolean enabled;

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

        // True means skip: the watcher is disabled, or e_2.j is null. skipEmojiCheck is always
        // false.
        final boolean isEnabled = enabled ? (!skipEmojiCheck
            && androidx.emoji2.text.e_2.j == null) : true;
        // Pure or net deletions are skipped. Example: 3 characters replaced by 1 gives before=3,
        // count=1. Non-Spannable text is skipped too.
        if (isEnabled || before > count || !(sequence instanceof Spannable)) {
            // no processing necessary
            return;
        }
        final int b = androidx.emoji2.text.e_2.a().b();
        switch (b) {
            case 1:
                final Spannable spannable = (Spannable) sequence;
                // Only the range [start, start+count) is processed. Example: start=4, count=2
                // covers 4 to 6. The result is discarded, so the spannable is relied on to change
                // in place.
                androidx.emoji2.text.e_2.a().f(start, start + count, spannable);
                break;
            case 0:
            case 3:
                final androidx.emoji2.text.e_2 emojiCompat = androidx.emoji2.text.e_2.a();
                if (initCallback == null) {
                    initCallback = new EditTextReprocessCallback(editText);
                }
                // The same lazily created callback is reused on each registration.
                emojiCompat.g(initCallback);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // do nothing
    }

    public static final class EditTextReprocessCallback extends androidx.emoji2.text.e_2.e_3 {

        public final WeakReference editTextRef;

        public EditTextReprocessCallback(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public final void a() {
            // Always passes result 1, so the attachment check decides. A view cleared by GC
            // arrives as null and is skipped.
            refreshEditText((EditText) editTextRef.get(), 1);
        }
    }

    /**
     * Reprocesses the whole editable in place, only for result 1 and an attached view, then
     * restores the selection.
     */
    public static void refreshEditText(EditText editText, int emojiCompatLoadingResult) {
        final boolean isAttachedToWindow =
            (editText != null && editText.isAttachedToWindow());

        // reprocess only when loading succeeded and the edit text is attached
        if (emojiCompatLoadingResult == 1 && isAttachedToWindow) {
            final Editable originalEditable = editText.getEditableText();
            final int selectionStart = Selection.getSelectionStart(originalEditable);
            final int selectionEnd = Selection.getSelectionEnd(originalEditable);
            final androidx.emoji2.text.e_2 emojiCompat = androidx.emoji2.text.e_2.a();
            int length;
            if (originalEditable == null) {
                length = 0;
            } else {
                length = originalEditable.length();
            }
            emojiCompat.f(0, length, originalEditable);
            // Negative offsets mean no selection end. Editable is a Spannable, so the casts hold.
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
