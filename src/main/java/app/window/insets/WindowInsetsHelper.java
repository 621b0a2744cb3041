/*
 * Static wrappers over the platform window insets API that show the system bars, set insets on a
 * WindowInsets.Builder and turn the light status and navigation bar appearance on or off. These
 * platform calls exist from API level 30, so they must only be made on such devices.
 */
package app.window.insets;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {

    public static void showSystemBars(WindowInsetsController controller) {
        controller.show(WindowInsets.Type.systemBars());
    }

    public static void setInsets(
            WindowInsets.Builder builder,
            int typeMask, Insets inset
    ) {
        builder.setInsets(typeMask, inset);
    }

    public static void setLightStatusBars(WindowInsetsController controller) {
        int appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        // setSystemBarsAppearance takes a value and a mask, so passing the flag as both sets only
        // that flag and leaves other appearance bits as they are.
        controller.setSystemBarsAppearance(appearance, appearance);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        int appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        // A value of 0 under the same mask clears only the light status bar flag.
        controller.setSystemBarsAppearance(0, appearance);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        int appearance = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(appearance, appearance);
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        int appearance = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(0, appearance);
    }

}
