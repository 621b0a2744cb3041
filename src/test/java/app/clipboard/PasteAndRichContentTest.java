/*
 * Checks, under Robolectric, how pasted and committed content reaches an EditText:
 * ClipboardReceiver as a view's receive-content listener for clipboard text,
 * ContentInputConnection offering committed content to a listener before the connection it wraps,
 * and ClickDispatcher as that listener passing content into the view's own receive-content
 * listener. Each test builds a fresh activity and EditText and asserts on the text, spans,
 * selection and what each call returns.
 */
package app.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.input.content.ClickDispatcher;
import app.input.content.ContentInputConnection;
import app.input.content.InputContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasteAndRichContentTest {
    @Test
    public void pastesClipItemsOverTheSelection() {
        EditText view = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        ViewCompat.setOnReceiveContentListener(view, new String[] {"text/*"}, new ClipboardReceiver());
        view.setText("hello world");
        // Anchor 11, cursor 6 selects "world" backwards; the paste must replace it whatever the
        // direction.
        Selection.setSelection(view.getText(), 11, 6);
        SpannableString bold = new SpannableString("there");
        bold.setSpan(new StyleSpan(1), 0, 5, 0);
        // Two clip items: a bold "there" and a plain "again".
        ClipData clip = new ClipData("paste", new String[] {"text/plain"}, new ClipData.Item(bold));
        clip.addItem(new ClipData.Item("again"));

        // Null from performReceiveContent means the listener consumed the whole payload.
        assertNull(ViewCompat.performReceiveContent(view,
                new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD).build()));
        // Items are joined with a newline over the selection: "hello " (6) + "there" (5) + newline
        // (1) + "again" (5) makes 17 characters.
        assertEquals("hello there\nagain", view.getText().toString());
        // The bold span of the first item survives a normal paste.
        assertEquals(1, view.getText().getSpans(0, 17, StyleSpan.class).length);
        // The cursor lands right after the pasted text, at 17.
        assertEquals(17, Selection.getSelectionEnd(view.getText()));

        // As plain text the spans are dropped; what an input method commits is handed back.
        view.setText("");
        ContentInfoCompat plain = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD)
                .setFlags(ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        // Called directly with the plain-text flag; null again means all of it was consumed.
        assertNull(new ClipboardReceiver().onReceiveContent(view, plain));
        assertEquals(0, view.getText().getSpans(0, view.length(), StyleSpan.class).length);
        ContentInfoCompat fromIme = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).build();
        // Only the source differs from the clipboard case; the very same instance comes back, so
        // nothing was taken.
        assertSame(fromIme, new ClipboardReceiver().onReceiveContent(view, fromIme));
    }

    @Test
    public void committedContentGoesToTheListenerFirst() {
        EditText view = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> wrapped = new ArrayList<>();
        // The wrapped connection records whatever reaches it and returns false, showing whether
        // ContentInputConnection delegated.
        BaseInputConnection target = new BaseInputConnection(view, true) {
            @Override public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                wrapped.add(info);
                return false;
            }
        };
        InputContentInfo info = new InputContentInfo(Uri.parse("content://images/1"),
                new ClipDescription("image", new String[] {"image/png"}), Uri.parse("https://example.test/1.png"));
        List<InputContent> offered = new ArrayList<>();

        // The listener returns true from List.add, so the commit reports success and the wrapped
        // connection is never called.
        assertTrue(new ContentInputConnection(target, (content, flags, opts) -> offered.add(content))
                .commitContent(info, 0, null));
        // The offered InputContent keeps the link URI and the original platform object.
        assertEquals(Uri.parse("https://example.test/1.png"), offered.get(0).info.getLinkUri());
        assertSame(info, offered.get(0).info.getPlatformInfo());
        assertTrue(wrapped.isEmpty());

        // A refusing listener makes the call fall through to the wrapped connection, whose false
        // is returned and whose record now holds info.
        assertFalse(new ContentInputConnection(target, (content, flags, opts) -> false).commitContent(info, 0, null));
        assertEquals(List.of(info), wrapped);
    }

    @Test
    public void committedContentReachesTheViewThroughTheDispatcher() {
        EditText view = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        List<ContentInfoCompat> received = new ArrayList<>();
        // Only image types reach this listener; returning null marks the payload consumed.
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        InputContentInfo info = new InputContentInfo(Uri.parse("content://images/1"),
                new ClipDescription("image", new String[] {"image/png"}), Uri.parse("https://example.test/1.png"));

        // ClickDispatcher built with 0 and the view serves as the listener; true comes back once
        // the view's listener has consumed the content.
        assertTrue(new ContentInputConnection(new BaseInputConnection(view, true), new ClickDispatcher(0, view))
                .commitContent(info, 0, null));
        // The content URI becomes the clip's first item, the source is marked as input method and
        // the link URI is carried over.
        assertEquals(Uri.parse("content://images/1"), received.get(0).getClip().getItemAt(0).getUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, received.get(0).getSource());
        assertEquals(Uri.parse("https://example.test/1.png"), received.get(0).getLinkUri());
    }
}
