package app.dialog;

import android.view.View;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import kotlin.jvm.functions.Function0;

/**
 * Every kind behaves the same: it runs the callback if present and returns true, which keeps the
 * DialogX dialog open; the callback dismisses it when it is done.
 */
public final class ButtonActionListener implements OnDialogButtonClickListener<MessageDialog> {

    public final Function0 callback;
    /**
     * 1 for the OK button and 0 for the others; onClick gives every kind the same behaviour.
     */
    public final int kind;

    public ButtonActionListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final boolean onClick(MessageDialog dialog, View view) {
        switch (kind) {
            case 0:

                // With a null callback nothing runs and true is still returned, so the dialog
                // stays open.
                if (callback != null) {
                    callback.invoke();
                }

                // Returning true is the result for every kind and every callback.
                return true;
            case 1:

                if (callback != null) {
                    callback.invoke();
                }

                return true;
            default:

                if (callback != null) {
                    callback.invoke();
                }

                return true;
        }
    }
}
