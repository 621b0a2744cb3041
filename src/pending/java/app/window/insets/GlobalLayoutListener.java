package app.window.insets;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsetsController;

import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final com.kongzue.dialogx.util.views.d dialog;
    public final View view;

    public GlobalLayoutListener(com.kongzue.dialogx.util.views.d dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        this.view.getWindowVisibleDisplayFrame(rect);
        int height = this.view.getHeight();
        int sdkInt = Build.VERSION.SDK_INT;
        WindowInsetsController controller = null;
        if (sdkInt >= 30) {
            dialog.getClass();
            controller = com.kongzue.dialogx.util.views.d.d().getWindowInsetsController();
        }
        if (sdkInt >= 30) {
            if (controller != null && (controller.getSystemBarsBehavior() & 16) == 0) {
                rect.bottom = height;
            }
        }
        int bottomInset = height - rect.bottom;
        if (bottomInset != this.dialog.h) {
            this.dialog.h = bottomInset;
            int i = DialogXBaseRelativeLayout.v;
            com.kongzue.dialogx.util.views.d.b_2 callback = dialog.g;
            if (callback != null) {
                dialog.a(callback);
            }
        }
    }
}
