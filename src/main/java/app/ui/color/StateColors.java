/*
 * Derives and checks ripple ColorStateLists from state-based colors. createRippleColors samples a
 * source list at selected+pressed and at pressed, and doubles each sample's alpha through
 * getAlphaBoostedColor. It maps the results to a selected entry and a catch-all entry.
 * validateRippleColor returns a given list unchanged, or a transparent one for null.
 * isEnabledAndActive tests a state set for enabled plus an interaction state.
 */
package app.ui.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

/**
 * 提供基于状态色生成与校验 ripple 颜色的工具方法。
 */
public final class StateColors {
  public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};

  public static final int[] SELECTED_PRESSED_STATE =
    new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};

  public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};

  public static final int[] ENABLED_PRESSED_STATE =
    new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

  public static final String TAG = StateColors.class.getSimpleName();

  // 取对应状态的颜色，并把透明度翻倍（最高 255）
  public static int getAlphaBoostedColor(ColorStateList stateColorList, int[] stateSet) {
    // A null list leaves 0, which is transparent black and stays 0 after boosting.
    int baseColor = 0;
    if (stateColorList != null) {
      baseColor = stateColorList.getColorForState(stateSet, stateColorList.getDefaultColor());
    }
    // For example, alpha 64 becomes 128, while alpha 144 would become 288 and is capped at 255.
    int alpha = Math.min(Color.alpha(baseColor) * 2, 255);
    return ColorUtils.setAlphaComponent(baseColor, alpha);
  }

  public static ColorStateList createRippleColors(ColorStateList available) {
    int[][] states = new int[2][];
    int[] colors = new int[2];
    states[0] = SELECTED_STATE;
    colors[0] = getAlphaBoostedColor(available, SELECTED_PRESSED_STATE);
    // NOTHING matches any state, so the selected entry must come first or it would never be
    // picked.
    states[1] = StateSet.NOTHING;
    colors[1] = getAlphaBoostedColor(available, PRESSED_STATE);
    return new ColorStateList(states, colors);
  }

  public static ColorStateList validateRippleColor(ColorStateList rippleColor) {
    if (rippleColor != null) {
      int sdk = Build.VERSION.SDK_INT;
      // A warning is logged only on API 22–27, when the default color is fully transparent and the
      // enabled+pressed color is not.
      if (sdk >= 22 && sdk <= 27 && Color.alpha(rippleColor.getDefaultColor()) == 0) {
        int enabledPressed = rippleColor.getColorForState(ENABLED_PRESSED_STATE, 0);
        if (Color.alpha(enabledPressed) != 0) {
          Log.w(TAG,
            "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
      }
      return rippleColor;
    }
    // A null input yields a list that is fully transparent in every state.
    return ColorStateList.valueOf(0);
  }

  // 状态集中同时包含 enabled 与 focused/pressed/hovered 之一时返回 true
  public static boolean isEnabledAndActive(int[] stateSet) {
    boolean containsEnabled = false;
    boolean containsActiveState = false;

    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        containsEnabled = true;
      } else if (state != android.R.attr.state_focused && state != android.R.attr.state_pressed) {
        if (state == android.R.attr.state_hovered) {
          containsActiveState = true;
        }
      } else {
        containsActiveState = true;
      }
    }

    return containsEnabled && containsActiveState;
  }
}
