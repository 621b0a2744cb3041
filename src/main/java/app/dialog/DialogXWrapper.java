package app.dialog;

import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.ActivityTask;

import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.DialogXStyle;
import com.kongzue.dialogx.util.TextInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Each setter stores a value on the InputDialog and then calls refreshUI so a dialog that is
 * already showing picks up the change.
 */
public class DialogXWrapper implements DialogFacade {
    public final InputDialog dialog;

    public DialogXWrapper(AppCompatActivity activity, DialogXStyle style) {
        dialog = InputDialog.build();

        // A null style keeps whatever default style InputDialog starts with.
        if (style != null) dialog.setStyle(style);
    }

    @Override
    public final void disableCancel() {
        dialog.setCancelable(false);
        dialog.refreshUI();
    }

    @Override
    public final void dismiss() {
        dialog.dismiss();
    }

    @Override
    public final EditText getInputView() {
        // Reads through the DialogImpl, which may have no view to return before the dialog is shown.
        return dialog.getDialogImpl().txtInput;
    }

    /**
     * An unparseable colour is logged and leaves the button styles untouched.
     */
    @Override
    public void setColor(String color) {
        TextInfo textStyle;
        try {
            // Color.parseColor throws IllegalArgumentException for text such as "red1"; "#FF0000"
            // parses.
            int parsedColor = Color.parseColor(color);
            textStyle = new TextInfo();
            textStyle.setFontColor(parsedColor);
        } catch (Throwable th) {
            th.printStackTrace();
            return;
        }

        try {
            // The same TextInfo object is shared by the positive, negative and neutral buttons.
            this.dialog.setOkTextInfo(textStyle);
            this.dialog.refreshUI();
            this.dialog.setCancelTextInfo(textStyle);
            this.dialog.refreshUI();
            this.dialog.setOtherTextInfo(textStyle);
            this.dialog.refreshUI();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final void setHint(String hint) {
        dialog.setInputHintText(hint);
        dialog.refreshUI();
    }

    @Override
    public final void setMessage(String message) {
        // Turns the two-character sequence backslash-n into a real newline, so "a\\nb" shows on
        // two lines.
        dialog.setMessage(message != null ? StringsKt.replace(message, "\\n", "\n", false) : null);
        dialog.refreshUI();
    }

    @Override
    public final void setNegativeButton(String text, ActivityTask onclick) {
        // Kind 0 only selects a branch, and every branch behaves the same.
        dialog.setCancelButton(text, new ButtonActionListener(onclick, 0));
        dialog.refreshUI();
    }

    @Override
    public final void setNeutralButton(String text, ActivityTask onclick) {
        dialog.setOtherButton(text, new ButtonActionListener(onclick, 0));
        dialog.refreshUI();
    }

    @Override
    public final void setPositiveButton(String text, Function0<Unit> onclick) {
        dialog.setOkButton(text, new ButtonActionListener(onclick, 1));
        dialog.refreshUI();
    }

    @Override
    public final void setTitle(String title) {
        dialog.setTitle(title);
        dialog.refreshUI();
    }

    @Override
    public void show(AppCompatActivity activity) {
        dialog.show(activity);
    }
}
