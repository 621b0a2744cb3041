package widget;

import com.kongzue.dialogx.dialogs.PopTip;

import util.FormatUtils;

/**
 * Short messages at the bottom of the screen, shown as DialogX tips.
 */
public final class Toasts {
    public static void showText(String text) {
        PopTip.show(text);
    }

    public static void showResText(int resId) {
        // The text is resolved through the app instance, so no activity context is needed.
        showText(FormatUtils.getString(resId));
    }
}
