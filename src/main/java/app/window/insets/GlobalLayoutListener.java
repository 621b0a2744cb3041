package app.window.insets;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsetsController;

import com.kongzue.dialogx.util.views.FitSystemBarUtils;

import java.lang.reflect.Field;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FitSystemBarUtils dialog;
    public final View view;

    public GlobalLayoutListener(FitSystemBarUtils dialog, View view) {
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
            controller = this.view.getWindowInsetsController();
        }
        if (sdkInt >= 30) {
            if (controller != null && (controller.getSystemBarsBehavior() & 16) == 0) {
                rect.bottom = height;
            }
        }
        int bottomInset = height - rect.bottom;
        Field imeHeight = InsetsListener.field("specialModeImeHeight");
        try {
            if (bottomInset != imeHeight.getInt(this.dialog)) {
                imeHeight.setInt(this.dialog, bottomInset);
                Object callback = InsetsListener.field("relativePaddingCache").get(dialog);
                if (callback != null) {
                    InsetsListener.invoke(dialog, "applyCallBack", new Class<?>[] {FitSystemBarUtils.RelativePadding.class}, callback);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
