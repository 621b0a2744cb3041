package app.window.insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final com.kongzue.dialogx.util.views.d dialog;
    public final com.kongzue.dialogx.util.views.d.b_2 callback;

    public InsetsListener(com.kongzue.dialogx.util.views.d dialog, com.kongzue.dialogx.util.views.d.b_2 callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        com.kongzue.dialogx.util.views.d dialog = this.dialog;
        if (!dialog.a) {
            dialog.c(windowInsets, new com.kongzue.dialogx.util.views.d.b_2(callback));
        }
        return windowInsets;
    }
}
