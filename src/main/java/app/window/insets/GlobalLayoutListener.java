/*
 * Measures the gap below a view's visible window frame after each layout pass. It writes that gap
 * into FitSystemBarUtils' private specialModeImeHeight field through InsetsListener's reflection
 * helpers. When the value changes and a cached relative padding exists, the private applyCallBack
 * is run again with it so the padding follows the new gap.
 */
package app.window.insets;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsetsController;

import com.kongzue.dialogx.util.views.FitSystemBarUtils;

import java.lang.reflect.Field;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FitSystemBarUtils fitSystemBarUtils;
    public final View view;

    public GlobalLayoutListener(FitSystemBarUtils fitSystemBarUtils, View view) {
        this.fitSystemBarUtils = fitSystemBarUtils;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        this.view.getWindowVisibleDisplayFrame(rect);
        int height = this.view.getHeight();
        int sdkInt = Build.VERSION.SDK_INT;
        WindowInsetsController controller = null;
        if (sdkInt >= Build.VERSION_CODES.R) {
            controller = this.view.getWindowInsetsController();
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            // On API 30 and later, a behavior value with bit 16 clear sets the frame bottom to the
            // view height, so the computed gap becomes 0.
            if (controller != null && (controller.getSystemBarsBehavior() & 16) == 0) {
                rect.bottom = height;
            }
        }
        // For example, a height of 2340 and a visible bottom of 1500 give 840; a later layout that
        // again yields 840 writes nothing and skips applyCallBack.
        int bottomInset = height - rect.bottom;
        Field imeHeight = InsetsListener.field("specialModeImeHeight");
        try {
            if (bottomInset != imeHeight.getInt(this.fitSystemBarUtils)) {
                imeHeight.setInt(this.fitSystemBarUtils, bottomInset);
                Object relativePadding = InsetsListener.field("relativePaddingCache").get(fitSystemBarUtils);
                if (relativePadding != null) {
                    InsetsListener.invoke(fitSystemBarUtils, "applyCallBack", new Class<?>[] {FitSystemBarUtils.RelativePadding.class}, relativePadding);
                }
            }
        } catch (IllegalAccessException e) {
            // Access failures are rethrown unchecked because onGlobalLayout cannot declare checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }
}
