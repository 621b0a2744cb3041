package app.dialog;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.g_2;

import functions.Supplier;

import messagedialog.PromptDialog;

/**
 * Every kind behaves the same: it casts to PromptDialog, runs the callback if present and returns
 * true. A dialog that is not a PromptDialog throws ClassCastException.
 */
public final class DialogDismissListener implements g_2 {

    public final Supplier callback;
    public final int kind;

    public DialogDismissListener(Supplier supplier, int i) {
        this.kind = i;
        this.callback = supplier;
    }

    @Override
    public final boolean a(BaseDialog baseDialog) {
        switch (kind) {
            case 0:

                PromptDialog dialog = (PromptDialog) baseDialog;

                if (callback != null) {
                    callback.get();
                }

                // Returning true is the result for every kind and every callback.
                return true;
            case 1:

                PromptDialog dialog1 = (PromptDialog) baseDialog;

                if (callback != null) {
                    callback.get();
                }

                return true;
            default:

                PromptDialog dialog2 = (PromptDialog) baseDialog;

                if (callback != null) {
                    callback.get();
                }

                return true;
        }
    }
}
