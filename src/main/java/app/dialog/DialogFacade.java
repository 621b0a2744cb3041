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

    void setColor(String string);

    void setHint(String string);

    void setMessage(String string);

    void setNegativeButton(String string, ActivityTask task);

    void setNeutralButton(String string, ActivityTask task);

    /**
     * The positive button takes any Function0, while the negative and neutral buttons take an
     * ActivityTask.
     */
    void setPositiveButton(String string, Function0<Unit> supplier);

    void setTitle(String string);

    void show(AppCompatActivity activity);
}
