package alert;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.ButtonActionListener;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.DialogXStyle;
import com.kongzue.dialogx.util.TextInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The no-input twin of DialogFacade: a DialogX message dialog with up to three buttons. A button
 * press keeps the dialog open; its action dismisses it when the step is done.
 */
public final class DialogBuilder {
    /**
     * The wrapped DialogX dialog; every setter writes straight through to it.
     */
    public final MessageDialog dialog;

    public DialogBuilder(DialogXStyle style) {
        // A null style keeps the app's DialogX style.
        dialog = style != null ? MessageDialog.build(style) : MessageDialog.build();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    // Also updates a dialog that is showing.
    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    // No colour or an unparseable one (logged) leaves the button styles untouched.
    public void setColor(String color) {
        if (color == null) {
            return;
        }
        try {
            // One TextInfo is shared by all three buttons, so they always get the same colour.
            TextInfo textInfo = new TextInfo().setFontColor(Color.parseColor(color));
            dialog.setOkTextInfo(textInfo);
            dialog.setCancelTextInfo(textInfo);
            dialog.setOtherTextInfo(textInfo);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void setPositiveButton(String text, Function0<Unit> onclick) {
        // Kind 1 marks the OK button and 0 the others; ButtonActionListener treats them alike.
        dialog.setOkButton(text, new ButtonActionListener(onclick, 1));
    }

    public void setNeutralButton(String text, Function0<Unit> onclick) {
        dialog.setOtherButton(text, new ButtonActionListener(onclick, 0));
    }

    public void setNegativeButton(String text, Function0<Unit> onclick) {
        dialog.setCancelButton(text, new ButtonActionListener(onclick, 0));
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    // Runs once the dialog is gone, whether cancelled (Back, a tap outside) or dismissed.
    public void setOnCancel(Function0<Unit> onCancel) {
        // Replaces any earlier callback, so only the last onCancel runs. It also runs when a
        // button action dismisses the dialog.
        dialog.setDialogLifecycleCallback(new DialogLifecycleCallback<MessageDialog>() {
            @Override
            public void onDismiss(MessageDialog dialog) {
                onCancel.invoke();
            }
        });
    }

    public void show(AppCompatActivity activity) {
        dialog.show(activity);
    }

    public void dismiss() {
        // Buttons never close the dialog themselves, so their actions call this when they are
        // done.
        dialog.dismiss();
    }
}
