/*
 * A radio button that can tint its button from the current theme's colors. The constructor wraps
 * the context in the theme overlay, applies a tint from index 0 of the styled attributes when one
 * is present, and stores the flag held at index 1. onAttachedToWindow then applies the theme tint
 * only if that flag is set and no tint is already present, so an explicit tint wins.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import app.raltatra.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialRadioButton extends AppCompatRadioButton {
   private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
   /**
    * Rows pair by index with the colors built below; ColorStateList uses the first row that
    * matches the view's state, and each row fixes both the enabled and the checked state.
    */
   public static final int[][] CHECKED_STATE_SET = new int[][]{
         {android.R.attr.state_enabled, android.R.attr.state_checked},
         {android.R.attr.state_enabled, -android.R.attr.state_checked},
         {-android.R.attr.state_enabled, android.R.attr.state_checked},
         {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
   public ColorStateList themeTintList;
   public boolean useMaterialThemeColors;

   public MaterialRadioButton(Context context, AttributeSet attrs) {
      super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, DEF_STYLE_RES), attrs);
      Context themedContext = this.getContext();
      TypedArray a = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, DEF_STYLE_RES);
      if (a.hasValue(0)) {
         CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, a, 0));
      }

      this.useMaterialThemeColors = a.getBoolean(1, false);
      // The TypedArray is recycled once both values are read, as its contract requires.
      a.recycle();
   }

   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      ColorStateList tintList;
      if (useMaterialThemeColors) {
         tintList = this.getMaterialThemeColorsTintList();
      } else {
         // Turning the flag off clears the tint to null rather than restoring any earlier tint.
         tintList = null;
      }

      CompoundButtonCompat.setButtonTintList(this, tintList);
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      // Built once per view and cached, so later theme changes do not alter it. For example, an
      // enabled and unchecked button matches row 1, giving colorOnSurface layered over
      // colorSurface at 0.54 alpha; both disabled rows use 0.38.
      if (this.themeTintList == null) {
         int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
         int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
         int[] themeColors = new int[CHECKED_STATE_SET.length];
         themeColors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
         themeColors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
         themeColors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         themeColors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         this.themeTintList = new ColorStateList(CHECKED_STATE_SET, themeColors);
      }

      return this.themeTintList;
   }
}
