package androidx.fragment.app;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The drawer's insets listener: pads the navigation view below the status bar and keeps the
 * insets from going further.
 */
public final class DrawerInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Only the top is padded; left, right and bottom are set to zero.
        view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0);
        // Consumed insets stop here, so the drawer's children are not padded again.
        return WindowInsetsCompat.CONSUMED;
    }
}
