/*
 * Static helpers that read a color state list or a drawable from a styled attribute array, using
 * AppCompatResources when the attribute refers to a resource, plus a test of the font scale.
 */
package app.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public final class TextAppearanceUtils {
    /**
     * Prefers loading the referenced resource through AppCompatResources. It falls back to the array's
     * own value when the attribute is absent, its resource id is 0, or the loader returns null.
     * The fallback can be null.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            // A literal color such as #FF0000 has no resource id, so getResourceId returns 0 and
            // the value comes from getColorStateList below.
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {

                    return colorStateList;
                }
            }
        }
        return attributes.getColorStateList(index);
    }
    /**
     * Same lookup order as resolveColorStateList, but reads a TintTypedArray.
     */
    public static ColorStateList resolveColorStateListFromTint(
            Context context, TintTypedArray tintTypedArray, int index) {
        if (tintTypedArray.hasValue(index)) {
            int resourceId = tintTypedArray.getResourceId(index, 0);
            if (resourceId != 0) {

                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {

                    return colorStateList;
                }
            }
        }
        return tintTypedArray.getColorStateList(index);
    }
    /**
     * Same lookup order as resolveColorStateList, for drawables: AppCompatResources.getDrawable
     * first, then the array's own getDrawable, which can return null.
     */
    public static Drawable resolveDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {

                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {

                    return drawable;
                }
            }
        }

        return attributes.getDrawable(index);
    }
    /**
     * True when the font scale is at least 1.3; for example, 1.3 gives true and 1.15 gives false.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
