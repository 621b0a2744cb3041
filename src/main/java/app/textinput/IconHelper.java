package app.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/** Icon state and tint for the icons of a TextInputLayout row (Material's IconHelper is package-private). */
public final class IconHelper {

    /** The icon takes clicks only when it has a click listener, long clicks when one is given. */
    public static void setIconClickable(CheckableImageButton iconView, View.OnLongClickListener onLongClickListener) {
        // Reads the listener already set, so the click listener must be set before this call.
        boolean clickable = ViewCompat.hasOnClickListeners(iconView);
        boolean longClickable = onLongClickListener != null;
        // Long-click alone still makes the icon focusable, so it can be reached without touch.
        boolean focusable = clickable || longClickable;
        iconView.setFocusable(focusable);
        iconView.setClickable(clickable);
        iconView.setPressable(clickable);
        iconView.setLongClickable(longClickable);
        // Icons with no action are hidden from accessibility services.
        ViewCompat.setImportantForAccessibility(iconView, focusable
                ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static void applyIconTint(TextInputLayout layout, CheckableImageButton iconView,
            ColorStateList tint, PorterDuff.Mode mode) {
        Drawable icon = iconView.getDrawable();
        if (icon != null) {
            // mutate stops the tint from reaching other drawables that share this icon's state.
            icon = DrawableCompat.wrap(icon).mutate();
            // A stateful tint is resolved against the layout's and the icon's state together.
            DrawableCompat.setTintList(icon, tint != null && tint.isStateful()
                    ? ColorStateList.valueOf(tint.getColorForState(mergedState(layout, iconView), tint.getDefaultColor()))
                    : tint);
            if (mode != null) {
                DrawableCompat.setTintMode(icon, mode);
            }
            // Set again only when wrapping gave a new drawable, which avoids a needless relayout.
            if (iconView.getDrawable() != icon) {
                iconView.setImageDrawable(icon);
            }
        }
    }

    public static void refreshIconDrawableState(TextInputLayout layout, CheckableImageButton iconView,
            ColorStateList tint) {
        Drawable icon = iconView.getDrawable();
        // A fixed tint or no tint does not change with state, so nothing needs refreshing.
        if (icon == null || tint == null || !tint.isStateful()) {
            return;
        }
        icon = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTintList(icon, ColorStateList.valueOf(
                tint.getColorForState(mergedState(layout, iconView), tint.getDefaultColor())));
        iconView.setImageDrawable(icon);
    }

    private static int[] mergedState(TextInputLayout layout, CheckableImageButton iconView) {
        int[] layoutState = layout.getDrawableState();
        int[] iconState = iconView.getDrawableState();
        // With 2 layout states and 3 icon states, the result holds 5 entries, layout states first.
        int[] state = new int[layoutState.length + iconState.length];
        System.arraycopy(layoutState, 0, state, 0, layoutState.length);
        System.arraycopy(iconState, 0, state, layoutState.length, iconState.length);
        return state;
    }
}
