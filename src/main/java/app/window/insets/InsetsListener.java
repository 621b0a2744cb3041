/*
 * Forwards window insets to FitSystemBarUtils' private formatInsets step. It also provides the
 * reflection helpers, shared with GlobalLayoutListener, that reach that class's private methods
 * and fields by name. Insets are forwarded only while the utility is not in smoothing padding, and
 * the listener returns the same insets object it received.
 */
package app.window.insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.kongzue.dialogx.util.views.FitSystemBarUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final FitSystemBarUtils fitSystemBarUtils;
    public final FitSystemBarUtils.RelativePadding relativePadding;

    public InsetsListener(FitSystemBarUtils fitSystemBarUtils, FitSystemBarUtils.RelativePadding relativePadding) {
        this.fitSystemBarUtils = fitSystemBarUtils;
        this.relativePadding = relativePadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        if (!fitSystemBarUtils.isInSmoothingPadding()) {
            // A new RelativePadding built from the stored one is passed on each call, not the
            // stored object itself.
            invoke(fitSystemBarUtils, "formatInsets", new Class<?>[] {WindowInsetsCompat.class, FitSystemBarUtils.RelativePadding.class},
                    windowInsets, new FitSystemBarUtils.RelativePadding(relativePadding));
        }
        return windowInsets;
    }

    // DialogX 0.0.49 keeps the padding steps and their state private and has no public form of
    // them, so they are reached by name.
    static Object invoke(FitSystemBarUtils target, String name, Class<?>[] types, Object... args) {
        try {
            // getDeclaredMethod needs the exact parameter types, so callers pass them in types; a
            // missing method or a failing call surfaces as IllegalStateException.
            Method method = FitSystemBarUtils.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(String name) {
        try {
            // Returns an accessible Field so callers can read and write private state;
            // IllegalAccessException from those reads and writes is left to the caller.
            Field field = FitSystemBarUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
