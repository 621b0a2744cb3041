/*
 * Checks how StartIconLayout, built from a TextInputLayout and its styled attributes, shows or
 * hides its start icon, its prefix text and the whole row. The test covers three cases: both icon
 * and prefix given, the icon later cleared, and neither given. It also checks the prefix padding,
 * which is read only after a measure pass.
 */
package app.textinput;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import app.raltatra.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartIconLayoutTest {
    @Test
    public void showsIconAndPrefixAndHidesTheRowWhenBothAreAbsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextInputLayout layout = new TextInputLayout(activity);
        layout.addView(new TextInputEditText(layout.getContext()));
        // The three attributes are read through the TextInputLayout styleable: prefix "$", a
        // platform search drawable and the content description "search".
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prefixText, "$")
                .addAttribute(R.attr.startIconDrawable, "@android:drawable/ic_menu_search")
                .addAttribute(R.attr.startIconContentDescription, "search")
                .build();
        // Visibility of the row and both child views is settled in the constructor, so it is
        // asserted straight away without a layout pass.
        StartIconLayout row = new StartIconLayout(layout,
                TintTypedArray.obtainStyledAttributes(activity, attrs, R.styleable.TextInputLayout));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, row.startIconView.getVisibility());
        assertEquals("search", row.startIconView.getContentDescription().toString());
        assertEquals(View.VISIBLE, row.prefixTextView.getVisibility());
        assertEquals("$", row.prefixTextView.getText().toString());

        // Padding is checked only after measuring; both specs of 0 mean an unspecified size of
        // zero, which is enough to run the measure pass.
        row.measure(0, 0);
        // With the icon shown, the prefix starts at once and keeps a gap to the typed text.
        assertEquals(0, row.prefixTextView.getPaddingStart());
        // The expected end gap is that dimension resource converted to whole pixels for the test
        // display.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding),
                row.prefixTextView.getPaddingEnd());

        // Clearing the drawable hides only the icon and drops its description; the row stays
        // visible because the prefix is still there.
        row.setStartIconDrawable(null);
        assertEquals(View.GONE, row.startIconView.getVisibility());
        assertEquals(null, row.startIconView.getContentDescription());
        assertEquals(View.VISIBLE, row.getVisibility());

        // A null attribute set gives neither icon nor prefix, so the row itself and the prefix
        // view are gone.
        StartIconLayout empty = new StartIconLayout(layout,
                TintTypedArray.obtainStyledAttributes(activity, null, R.styleable.TextInputLayout));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, empty.prefixTextView.getVisibility());
    }
}
