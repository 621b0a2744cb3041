/*
 * Checks that emoji2 processing reaches text views and edit texts once EmojiCompat finishes
 * loading. emojiCompatLoading installs an EmojiCompat whose loader only keeps the callback in
 * pending, so nothing is processed until load() builds a metadata repo that knows one emoji and
 * hands it over. The first test enables the view helper before loading and expects text already
 * set to gain spans when loading ends. The second test loads first and expects an insert into an
 * EditText to be spanned inside the same Editable. The @After hook clears the EmojiCompat
 * singleton so each test starts unloaded.
 */
package app.emoji.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.SpannableBuilder;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextTest {
    /**
     * U+1F600 lies outside the Basic Multilingual Plane, so this string is a surrogate pair of two
     * chars.
     */
    static final String GRIN = new String(Character.toChars(0x1F600));
    /**
     * Set by the loader in emojiCompatLoading; load() calls it, so load() must run after
     * emojiCompatLoading.
     */
    EmojiCompat.MetadataRepoLoaderCallback pending;

    /** emoji2's own config, loading a metadata font that knows one emoji when the test says so. */
    void emojiCompatLoading() {
        // Config's constructor is protected, hence the empty anonymous subclass;
        // setReplaceAll(true) makes EmojiCompat add spans even for emoji the system font could
        // draw, so the counts below do not depend on the font.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> pending = callback) {}.setReplaceAll(true));
    }

    void load() throws Exception {
        FlatBufferBuilder b = new FlatBufferBuilder();
        // The metadata list holds a single item whose only code point is 0x1F600, so GRIN is the
        // one sequence the repo can match.
        int codepoints = MetadataItem.createCodepointsVector(b, new int[] {0x1F600});
        int item = MetadataItem.createMetadataItem(b, 1, true, (short) 0, (short) 0, (short) 10, (short) 10, codepoints);
        MetadataList.finishMetadataListBuffer(b, MetadataList.createMetadataList(b, 1, MetadataList.createListVector(b, new int[] {item}), 0));
        byte[] list = b.sizedByteArray();
        // An OpenType file with a single 'meta' table whose 'Emji' entry holds the list.
        ByteBuffer font = ByteBuffer.allocate(56 + list.length);
        // The offset table (12 bytes) plus one table record (16 bytes) ends at byte 28, where the
        // meta table starts. Its 16-byte header plus one 12-byte data map is 28 bytes, so the
        // 'Emji' data at offset 28 from the table sits at absolute byte 56, which matches the 56 +
        // list.length allocation.
        font.putInt(0x10000).putShort((short) 1).putShort((short) 0).putInt(0)
                .putInt(tag("meta")).putInt(0).putInt(28).putInt(28 + list.length)
                .putInt(1).putInt(0).putInt(28).putInt(1)
                .putInt(tag("Emji")).putInt(28).putInt(list.length).put(list).rewind();
        // Handing the repo to the stored callback is what moves EmojiCompat from loading to
        // loaded.
        pending.onLoaded(MetadataRepo.create(Typeface.DEFAULT, font));
        // Load notifications reach views through the main looper, so it must run idle before the
        // spans can be counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Packs four ASCII bytes big-endian into an int, the form OpenType uses for table and map
     * tags.
     */
    static int tag(String s) {
        return ByteBuffer.wrap(s.getBytes(StandardCharsets.US_ASCII)).getInt();
    }

    /**
     * Casts to Spanned, so it throws for plain text; callers check for Spanned first where that is
     * possible.
     */
    static int emojiSpans(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length;
    }

    @After
    public void reset() {
        // Passing null clears the singleton so the next test's emojiCompatLoading installs a
        // fresh, unloaded instance.
        EmojiCompat.reset((EmojiCompat) null);
    }

    @Test
    public void textViewIsProcessedAgainWhenEmojiCompatLoads() throws Exception {
        emojiCompatLoading();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        TextView password = new TextView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(view);
        root.addView(password);
        activity.setContentView(root);
        EmojiTextViewHelper helper = new EmojiTextViewHelper(view);
        // Enabling wraps the view's transformation method and puts the emoji filter first in its
        // filter array, as the next two asserts check.
        helper.helper.setEnabled(true);
        assertTrue(view.getTransformationMethod() instanceof EmojiTransformationMethod);
        assertTrue(view.getFilters()[0] instanceof EmojiInputFilter);

        view.setText("hi " + GRIN);
        // Before loading, the text may not be Spanned at all, so the instanceof check keeps
        // emojiSpans from throwing.
        assertFalse(view.getText() instanceof Spanned && emojiSpans(view.getText()) > 0);
        load();
        // No new setText call here: the single span appears on the text that was set before
        // loading.
        assertEquals(1, emojiSpans(view.getText()));
        view.setText(GRIN + GRIN);
        assertEquals(2, emojiSpans(view.getText()));

        // Masked text is never emoji-processed; disabling takes filter and wrapper off again.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The password view's masking method must stay as it is rather than being wrapped.
        new EmojiTextViewHelper(password).helper.setEnabled(true);
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
        helper.helper.setEnabled(false);
        // The view had no filters and no transformation method before enabling, so disabling
        // leaves zero filters and null.
        assertEquals(0, view.getFilters().length);
        assertEquals(null, view.getTransformationMethod());
    }

    @Test
    public void typedEmojiIsProcessedInPlace() throws Exception {
        emojiCompatLoading();
        load();
        EditText editText = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        // The factory makes getText() return a SpannableBuilder, which the watcher can add spans
        // to in place.
        editText.setEditableFactory(new EmojiEditableFactory());
        editText.addTextChangedListener(new EmojiTextWatcher(editText));
        editText.setText("ab");
        Editable text = editText.getText();
        assertTrue(text instanceof SpannableBuilder);
        // Inserting between "a" and "b" fires the watcher, which must span the new emoji without
        // replacing the Editable, as the assertSame checks.
        text.insert(1, GRIN);
        assertSame(text, editText.getText());
        assertEquals("a" + GRIN + "b", text.toString());
        assertEquals(1, emojiSpans(text));
    }
}
