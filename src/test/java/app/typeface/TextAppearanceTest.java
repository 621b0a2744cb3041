/*
 * Checks that TextAppearance, loaded from a style, puts colour and size on a TextPaint at once but
 * delivers its font later, when the main looper runs. The font reaches the same paint and the
 * callback as a non-fallback typeface. A second instance of the same style then gets the cached
 * font straight away.
 */
package app.typeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;

import app.raltatra.R;

import com.google.android.material.resources.TextAppearanceFontCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
    @Test
    public void appliesStyleToPaintAndTheFontWhenItLoads() {
        Context context = RuntimeEnvironment.getApplication();
        // Collects callback arguments in arrival order: a typeface and its fallback flag, or a
        // failure reason.
        List<Object> got = new ArrayList<>();
        TextAppearance appearance = new TextAppearance(context, R.style.TextAppearance_Raltatra_Placeholder);
        TextPaint paint = new TextPaint();
        appearance.applyTextAppearance(context, paint, new TextAppearanceFontCallback() {
            @Override public void onFontRetrieved(Typeface typeface, boolean fallback) { got.add(typeface); got.add(fallback); }
            @Override public void onFontRetrievalFailed(int reason) { got.add(reason); }
        });
        // The style's colour, fully opaque.
        assertEquals(0xFF336699, paint.getColor());
        // The style gives 20sp, so the expected pixel size is 20 times scaledDensity, for example
        // 40 at a scaledDensity of 2, within 0.01.
        assertEquals(20 * context.getResources().getDisplayMetrics().scaledDensity, paint.getTextSize(), 0.01f);
        // The typeface set before the font loads, kept so the loaded one can be shown to replace
        // it.
        Typeface fallback = paint.getTypeface();
        // Nothing has arrived yet, because the font load is posted rather than run inline.
        assertTrue(got.isEmpty());
        // Idling the main looper runs the posted font retrieval and its callback.
        shadowOf(Looper.getMainLooper()).idle();
        // The font file arrives through the callback and reaches the same paint.
        assertEquals(List.of(paint.getTypeface(), false), got);
        assertNotSame(fallback, paint.getTypeface());

        // Once cached, the font is applied at once and nothing is fetched.
        TextPaint second = new TextPaint();
        // A null callback is passed and the looper is not idled, so the typeface can only come
        // from the cache being applied synchronously.
        new TextAppearance(context, R.style.TextAppearance_Raltatra_Placeholder).applyFont(context, second, null);
        assertEquals(paint.getTypeface(), second.getTypeface());
    }
}
