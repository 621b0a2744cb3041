/*
 * Implements the AndroidX receive-content listener for a TextView with an editable buffer. Content
 * from an input method is handed back unconsumed, and other clips are pasted into the text. The
 * first non-null item replaces the current selection, and each later item goes in after the cursor
 * on a new line. Items are inserted as plain or styled text depending on the payload flags.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ClipboardReceiver implements OnReceiveContentListener {
    @Override
    public final ContentInfoCompat onReceiveContent(View v, ContentInfoCompat payload) {
        // The isLoggable guard means the payload's string form is built only when debug logging is
        // enabled for the "ReceiveContent" tag.
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        // Returning the payload unconsumed leaves input method content to the platform's default
        // handling.
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        }
        ContentInfoCompat content = payload;
        ClipData clip = content.getClip();
        int flags = content.getFlags();
        // Both casts assume v is a TextView whose text is an Editable; any other view or text type
        // throws ClassCastException.
        TextView view = (TextView) v;
        Editable text = (Editable) view.getText();
        Context context = view.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence itemText;
            // Flag bit 1 inserts the items as plain text without spans
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                itemText = clip.getItemAt(i).coerceToText(context);
                // coerceToText can still return a Spanned, so toString is what removes the spans.
                if (itemText instanceof Spanned) {
                    itemText = itemText.toString();
                }
            } else {
                itemText = clip.getItemAt(i).coerceToStyledText(context);
            }
            if (itemText != null) {
                if (!didFirst) {
                    int selStart = Selection.getSelectionStart(text);
                    int selEnd = Selection.getSelectionEnd(text);
                    // Start and end may be reversed or -1 when there is no selection, so they are
                    // ordered and clamped at 0. For example, start 7 and end 3 replace the range
                    // 3..7, and -1 with -1 inserts at position 0.
                    int min = Math.max(0, Math.min(selStart, selEnd));
                    int max = Math.max(0, Math.max(selStart, selEnd));
                    // Putting the cursor at max before the replace leaves it after the inserted
                    // text, which is where later items are appended.
                    Selection.setSelection(text, max);
                    text.replace(min, max, itemText);
                    didFirst = true;
                } else {
                    // Each later item is preceded by a newline, and each insert happens at the
                    // current cursor, which moves past what was just inserted.
                    text.insert(Selection.getSelectionEnd(text), "\n");
                    text.insert(Selection.getSelectionEnd(text), itemText);
                }
            }
        }
        // Returning null tells the caller the whole payload was consumed.
        return null;
    }
}
