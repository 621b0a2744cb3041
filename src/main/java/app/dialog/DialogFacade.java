package app.dialog;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.ActivityTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Common dialog operations, with a DialogX-backed implementation and a system AlertDialog-backed
 * one.
 */
public interface DialogFacade {
    void disableCancel();

    void dismiss();

    EditText getInputView();

    void setColor(String color);

    void setHint(String hint);

    void setMessage(String message);

    void setNegativeButton(String text, ActivityTask onClick);

    void setNeutralButton(String text, ActivityTask onClick);

    /**
     * The positive button takes any Function0, while the negative and neutral buttons take an
     * ActivityTask.
     */
    void setPositiveButton(String text, Function0<Unit> onClick);

    void setTitle(String title);

    void show(AppCompatActivity activity);
}
