/*
 * Covers two pieces of colour handling. First, MaterialRadioButton builds its button tint from
 * theme colours when useMaterialThemeColors is set, keeps a tint given in the layout instead, and
 * drops the tint when the flag is turned off. Second, the StateColors helpers turn a colour list
 * into ripple colours by state, replace a null ripple colour and judge whether a state set counts
 * as enabled and active.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.R.attr;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;
import android.widget.LinearLayout;

import androidx.core.widget.CompoundButtonCompat;

import app.raltatra.R;
import app.ui.color.StateColors;
import app.ui.material.MaterialRadioButton;

import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioButtonAndRippleTest {
    @Test
    public void radioButtonTakesTheThemeColorsWhenAskedAndAGivenTintOtherwise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first button asks only for theme colours; the second also sets buttonTint, which is
        // expected to take precedence.
        MaterialRadioButton themed = new MaterialRadioButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build());
        MaterialRadioButton tinted = new MaterialRadioButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").addAttribute(R.attr.buttonTint, "#FF00FF00").build());
        LinearLayout root = new LinearLayout(activity);
        root.addView(themed);
        root.addView(tinted);
        activity.setContentView(root);

        ColorStateList tint = CompoundButtonCompat.getButtonTintList(themed);
        // The expected colours are resolved from the button's own themed context, the same place
        // the tint list draws them from.
        int activated = MaterialColors.getColor(themed, R.attr.colorControlActivated);
        int onSurface = MaterialColors.getColor(themed, R.attr.colorOnSurface);
        int surface = MaterialColors.getColor(themed, R.attr.colorSurface);
        // Enabled and checked maps to colorControlActivated.
        assertEquals(activated, tint.getColorForState(new int[] {attr.state_enabled, attr.state_checked}, 0));
        // Enabled but unchecked gives colorOnSurface laid over colorSurface at 54%; a checked but
        // not enabled button, i.e. disabled, gets 38%.
        assertEquals(MaterialColors.layer(surface, onSurface, 0.54f), tint.getColorForState(new int[] {attr.state_enabled}, 0));
        assertEquals(MaterialColors.layer(surface, onSurface, 0.38f), tint.getColorForState(new int[] {attr.state_checked}, 0));
        // A tint the layout gives wins over the theme colours.
        assertEquals(0xFF00FF00, CompoundButtonCompat.getButtonTintList(tinted).getDefaultColor());
        // Turning the flag off leaves no tint list at all rather than a neutral one.
        themed.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(themed));
    }

    @Test
    public void rippleColorsByState() {
        // Three entries: selected plus pressed at alpha 0x40, pressed alone at 0x90, and
        // transparent for everything else.
        ColorStateList colors = new ColorStateList(new int[][] {{attr.state_selected, attr.state_pressed}, {attr.state_pressed}, {}},
                new int[] {Color.argb(0x40, 1, 2, 3), Color.argb(0x90, 4, 5, 6), Color.TRANSPARENT});
        ColorStateList ripple = StateColors.createRippleColors(colors);
        // A selected state keeps the colour 1,2,3 and its alpha rises from 0x40 to 0x80.
        assertEquals(Color.argb(0x80, 1, 2, 3), ripple.getColorForState(new int[] {attr.state_selected}, 0));
        // With no state the pressed colour 4,5,6 is used, and its alpha 0x90, doubled to 0x120, is
        // expected as 0xFF, the highest value.
        assertEquals(Color.argb(0xFF, 4, 5, 6), ripple.getColorForState(StateSet.NOTHING, 0));
        // A null input still yields a list, whose default colour is 0.
        assertEquals(0, StateColors.validateRippleColor(null).getDefaultColor());
        // Hovered together with enabled counts as active; enabled with only selected does not.
        assertTrue(StateColors.isEnabledAndActive(new int[] {attr.state_hovered, attr.state_enabled}));
        assertFalse(StateColors.isEnabledAndActive(new int[] {attr.state_enabled, attr.state_selected}));
    }
}
