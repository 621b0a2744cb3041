/*
 * Implements the dialog facade on a platform AlertDialog that shows an inflated layout holding an
 * EditText. Each button setter registers the button's text with a shared do-nothing listener and
 * stores the text and callback in a ButtonParam. show displays the dialog and then calls
 * configureButton for each of the three slots, which puts a click listener built from the stored
 * ButtonParam directly on the Button view. That replaces the handler AlertDialog attached to the
 * button, so button setters have to be called before show.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.R;

import app.startup.ActivityTask;

import com.tencent.shadow.core.runtime.ShadowActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import s1.IndexedClickListener;

public final class SystemDialogWrapper implements DialogFacade {

    public final AlertDialog dialog;

    public final EditText inputView;
    /**
     * Stay null until the matching setter runs; configureButton still installs a listener when the
     * value is null.
     */
    public ButtonParam positiveButton, negativeButton, neutralButton;

    /**
     * Every button is first registered with a shared listener that does nothing. The real handlers
     * are installed by configureButton after show.
     */
    public final Lazy noOpClickListener = LazyKt.lazy(ClickListenerFactory.INSTANCE);

    public SystemDialogWrapper(AppCompatActivity activity) {
        // The activity must be a ShadowActivity at runtime, otherwise this cast throws
        // ClassCastException.
        View layout = ((ShadowActivity) activity).getLayoutInflater().inflate(R.layout.layout_input_system, null);

        this.inputView = layout.findViewById(R.id.editText);

        // Title, message and buttons are added later through the setters on the dialog created
        // here.
        this.dialog = new AlertDialog.Builder(activity).setView(layout).create();
    }

    @Override
    public final void disableCancel() {
        // Both flags are set, so neither the back key nor a touch outside the dialog closes it.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void dismiss() {
        // Calling this before show, or twice in a row, does nothing.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final EditText getInputView() {
        return this.inputView;
    }

    @Override
    public final void setColor(String color) {
        try {
            Color.parseColor(color);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final void setHint(String hint) {
        this.inputView.setHint(hint);
    }

    @Override
    public final void setMessage(String message) {
        // A null message leaves the current message in place rather than clearing it.
        if (message == null) {
            return;
        }

        // Turns each literal backslash-n pair into a real line break, so a message typed as a\nb
        // is shown on two lines.
        this.dialog.setMessage(StringsKt.replace(message, "\\n", "\n", false));
    }

    @Override
    public final void setNegativeButton(String text, ActivityTask onClick) {
        // Registering the text makes the dialog create this button, which configureButton later
        // fetches; all three buttons share the one lazily created placeholder listener.
        this.dialog.setButton(AlertDialog.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) this.noOpClickListener.getValue());
        this.negativeButton = new ButtonParam(text, onClick);
    }

    @Override
    public final void setNeutralButton(String text, ActivityTask onClick) {
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, text, (DialogInterface.OnClickListener) noOpClickListener.getValue());
        neutralButton = new ButtonParam(text, onClick);
    }

    @Override
    public final void setPositiveButton(String text, Function0<Unit> onClick) {
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) noOpClickListener.getValue());
        positiveButton = new ButtonParam(text, onClick);
    }

    @Override
    public final void setTitle(String title) {
        if (title == null) {
            return;
        }

        this.dialog.setTitle(title);
    }

    @Override
    public final void show(AppCompatActivity activity) {
        // The guard stops a second show while visible from installing the listeners again.
        if (!dialog.isShowing()) {
            dialog.show();

            // Runs after show because getButton returns the views only once the dialog has been
            // shown.
            this.configureButton(AlertDialog.BUTTON_POSITIVE, this.positiveButton);
            this.configureButton(AlertDialog.BUTTON_NEGATIVE, this.negativeButton);
            this.configureButton(AlertDialog.BUTTON_NEUTRAL, this.neutralButton);
        }
    }

    public final void configureButton(int which, ButtonParam param) {
        Button button = dialog.getButton(which);
        // Null when no text was registered for this slot, so that slot is left untouched.
        if (button == null) {
            return;
        }
        // A missing param or a missing text gives an empty label.
        button.setText((param == null || param.text == null) ? "" : param.text);
        // The stored param is passed along even when it is null.
        button.setOnClickListener(new IndexedClickListener(3, param));
    }

    /**
     * Holds a button's label and callback from its setter until show reads it back in
     * configureButton.
     */
    public static final class ButtonParam {
        public final String text;
        public final Function0<Unit> onClick;

        public ButtonParam(String text, Function0<Unit> onClick) {
            this.text = text;
            this.onClick = onClick;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof ButtonParam)) {
                return false;
            }

            ButtonParam buttonParam = (ButtonParam) o;

            // Two params are equal only when both the text and the callback match, using null-safe
            // comparison.
            if (!Intrinsics.areEqual(this.text, buttonParam.text)) {
                return false;
            }

            return Intrinsics.areEqual(this.onClick, buttonParam.onClick);
        }

        @Override
        public final int hashCode() {
            String text = this.text;
            // For example, text "OK" hashes to 2524, giving 78244 before the callback's hash is
            // added; a null text or callback adds 0.
            int hashCode = (text == null ? 0 : text.hashCode()) * 31;

            Function0<Unit> onClick = this.onClick;

            return hashCode + (onClick != null ? onClick.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ButtonParam(text=" + this.text + ", onclick=" + this.onClick + ")";
        }
    }

    /**
     * The Lazy runs this initializer once, so every button of a wrapper gets the same
     * NoOpClickListener instance.
     */
    public static final class ClickListenerFactory extends Lambda implements Function0 {

        public static final ClickListenerFactory INSTANCE = new ClickListenerFactory();

        public ClickListenerFactory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new NoOpClickListener(0);
        }
    }
}
