package app.dialog;

import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.ActivityTask;

import com.kongzue.dialogx.interfaces.BaseDialog;

import adapters.ButtonClickAdapter;

import common.NoResult;

import format.TextStyle;

import functions.Supplier;

import inputdialog.DialogImpl;

import messagedialog.DismissTask;

import text.StringUtils;

import util.FormatUtils;

/**
 * Each setter stores a value on the DialogImpl and then calls refreshUi so a dialog that is
 * already showing picks up the change.
 */
public class DialogXWrapper implements DialogFacade {
    public final DialogImpl dialog;

    public DialogXWrapper(AppCompatActivity activity, com.kongzue.dialogx.interfaces.d style) {
        dialog = new DialogImpl(activity);

        // A null style keeps whatever default style DialogImpl starts with.
        if (style != null) dialog.style = style;
    }

    @Override
    public final void disableCancel() {
        // Mode 2 is only assigned here and its meaning comes from DialogImpl.
        dialog.cancelMode = 2;
        dialog.refreshUi();
    }

    @Override
    public final void dismiss() {
        BaseDialog.H(new DismissTask(dialog));
    }

    @Override
    public final EditText getInputView() {
        // Reads through dialogImpl, which may have no view to return before the dialog is shown.
        return dialog.dialogImpl.txtInput;
    }

    /**
     * An unparseable colour is logged and leaves the button styles untouched.
     */
    @Override
    public void setColor(String color) {
        TextStyle textStyle;
        try {
            // Color.parseColor throws IllegalArgumentException for text such as "red1"; "#FF0000"
            // parses.
            int parsedColor = Color.parseColor(color);
            textStyle = new TextStyle();
            textStyle.color = parsedColor;
        } catch (Throwable th) {
            FormatUtils.printStackTrace(th);
            return;
        }

        try {
            // The same TextStyle object is shared by the positive and negative buttons.
            this.dialog.positiveTextStyle = textStyle;
            this.dialog.refreshUi();
            this.dialog.negativeTextStyle = textStyle;
            this.dialog.refreshUi();
            this.dialog.positiveTextStyle = textStyle;
            this.dialog.refreshUi();
        } catch (Throwable th) {
            FormatUtils.printStackTrace(th);
        }
    }

    @Override
    public final void setHint(String hint) {
        dialog.inputHint = hint;
        dialog.refreshUi();
    }

    @Override
    public final void setMessage(String message) {
        // Turns the two-character sequence backslash-n into a real newline, so "a\\nb" shows on
        // two lines.
        dialog.message = message != null ? StringUtils.replace(message, "\\n", "\n") : null;
        dialog.refreshUi();
    }

    @Override
    public final void setNegativeButton(String text, ActivityTask onclick) {

        final Supplier<NoResult> value = onclick;
        // Kind 0 only selects a branch, and every branch behaves the same.
        DialogDismissListener listener = new DialogDismissListener(value, 0);
        dialog.negativeButtonText = text;
        dialog.negativeButtonListener = listener;
        dialog.refreshUi();
    }

    @Override
    public final void setNeutralButton(String text, ActivityTask onclick) {
        ButtonClickAdapter listener = new ButtonClickAdapter(0, onclick);
        dialog.neutralButtonText = text;
        dialog.neutralButtonListener = listener;
        dialog.refreshUi();
    }

    @Override
    public final void setPositiveButton(String text, Supplier<NoResult> onclick) {

        final Supplier<NoResult> value = onclick;
        ButtonClickAdapter listener = new ButtonClickAdapter(1, value);
        dialog.positiveButtonText = text;
        dialog.positiveButtonListener = listener;
        dialog.refreshUi();
    }

    @Override
    public final void setTitle(String title) {
        dialog.title = title;
        dialog.refreshUi();
    }

    @Override
    public void show(AppCompatActivity activity) {
        dialog.show(activity);
    }
}
