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
    public static ColorStateList resolveColorStateList(Context context, TypedArray attr, int index) {
        if (attr.hasValue(index)) {
            int getResourceId = attr.getResourceId(index, 0);
            if (getResourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, getResourceId);
                if (colorStateList != null) {

                    return colorStateList;
                }
            }
        }
        ColorStateList getColorStateList = attr.getColorStateList(index);
        return getColorStateList;
    }
    /**
     * Same lookup order as resolveColorStateList, but reads a TintTypedArray.
     */
    public static ColorStateList resolveColorStateListFromTint(
            Context context, TintTypedArray tintTypedArray, int attr) {
        if (tintTypedArray.hasValue(attr)) {
            int resourceId = tintTypedArray.getResourceId(attr, 0);
            if (resourceId != 0) {

                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {

                    return colorStateList;
                }
            }
        }
        ColorStateList colorStateList = tintTypedArray.getColorStateList(attr);
        return colorStateList;
    }
    /**
     * Same lookup order as resolveColorStateList, but for drawables.
     */
    public static Drawable resolveDrawable(Context context, TypedArray attr, int index) {
        if (attr.hasValue(index)) {
            int getResourceId = attr.getResourceId(index, 0);
            if (getResourceId != 0) {

                Drawable drawable = AppCompatResources.getDrawable(context, getResourceId);
                if (drawable != null) {

                    return drawable;
                }
            }
        }

        Drawable getDrawable = attr.getDrawable(index);
        return getDrawable;
    }
    /**
     * The threshold is inclusive: a scale of 1.3 returns true and 1.15 returns false.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
