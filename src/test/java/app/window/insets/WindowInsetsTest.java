/*
 * Robolectric tests of two behaviours on a real Activity. The first checks that WindowInsetsHelper
 * sets and clears the light status-bar and light navigation-bar appearance flags of the window's
 * WindowInsetsController, each without touching the other. The second checks the padding a
 * FrameLayout attached through FitSystemBarUtils receives. It runs InsetsListener on hand-built
 * insets, then GlobalLayoutListener on a window view laid out taller than the display.
 */
package app.window.insets;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.kongzue.dialogx.util.views.FitSystemBarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsTest {
    @Test
    public void lightBarsAreSetAndClearedEachOnItsOwnBar() {
        WindowInsetsController controller = Robolectric.buildActivity(Activity.class).setup().get()
                .getWindow().getInsetsController();
        // Masks the result to the two light-bar bits, so other appearance bits the controller may
        // hold do not affect the checks.
        int both = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;
        WindowInsetsHelper.setLightStatusBars(controller);
        assertEquals(APPEARANCE_LIGHT_STATUS_BARS, controller.getSystemBarsAppearance() & both);
        WindowInsetsHelper.setLightNavigationBars(controller);
        WindowInsetsHelper.clearLightStatusBars(controller);
        // Only the navigation bit should remain: setting navigation kept the status bit, and
        // clearing status removed only its own.
        assertEquals(APPEARANCE_LIGHT_NAVIGATION_BARS, controller.getSystemBarsAppearance() & both);
        WindowInsetsHelper.clearLightNavigationBars(controller);
        assertEquals(0, controller.getSystemBarsAppearance() & both);
    }

    @Test
    public void dialogViewIsPaddedByTheBarsAndTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        FitSystemBarUtils fit = FitSystemBarUtils.attachView(content);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300))
                .setVisible(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime(), true)
                .build();
        // A zero relative padding makes the expected padding equal the insets: top 24 from the
        // status bar, bottom 300 from the keyboard, not the navigation bar's 48 or their sum 348.
        new InsetsListener(fit, new FitSystemBarUtils.RelativePadding(0, 0, 0, 0)).onApplyWindowInsets(content, insets);
        assertEquals(24, content.getPaddingTop());
        assertEquals(300, content.getPaddingBottom());

        // A window whose visible frame ends above its bottom has a keyboard: its height change
        // applies the padding again, an unchanged height does not.
        View window = new View(activity);
        // Display height plus 300, so the gap expected as keyboard height is exactly 300.
        window.layout(0, 0, 100, activity.getResources().getDisplayMetrics().heightPixels + 300);
        // Padding is zeroed first so the next check proves the listener set it again.
        content.setPadding(0, 0, 0, 0);
        GlobalLayoutListener keyboard = new GlobalLayoutListener(fit, window);
        keyboard.onGlobalLayout();
        assertEquals(300, content.getPaddingBottom());
        content.setPadding(0, 0, 0, 0);
        keyboard.onGlobalLayout();
        assertEquals(0, content.getPaddingBottom());
    }
}
