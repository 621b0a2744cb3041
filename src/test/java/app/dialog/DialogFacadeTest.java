/*
 * Drives each facade DialogFactory builds for show types 0 to 2 through one sequence: set texts,
 * hint, colour and positive action, disable cancel, show, type, press the positive button.
 * AlertDialog facades are inspected through Robolectric's shadow, DialogX ones through their
 * dialog implementation views. Each round dismisses and drains the looper before the next reuses
 * the same activity.
 */
package app.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.kongzue.dialogx.dialogs.InputDialog;
import com.tencent.shadow.core.runtime.ShadowActivity;

import factory.DialogFactory;

import java.time.Duration;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The input dialog of the key and password steps, in each of its three show types. */
@RunWith(RobolectricTestRunner.class)
public class DialogFacadeTest {

    @Test
    public void eachWrapperShowsItsTextsKeepsCancelOffAndHandsBackTheInput() {
        ShadowActivity activity = Robolectric.buildActivity(ShadowActivity.class).setup().get();
        // Per the branches below, each show type yields either a SystemDialogWrapper or a
        // DialogXWrapper.
        for (int showType = 0; showType <= 2; showType++) {
            DialogFacade facade = DialogFactory.createFacade(showType, activity);
            // A one-element array lets the lambda store the typed text, since captured locals must
            // be effectively final.
            String[] typed = new String[1];
            facade.setTitle("Title");
            // The Java literal holds a backslash followed by n; each facade must turn it into a
            // real line break, as the asserts expect.
            facade.setMessage("line 1\\nline 2");
            facade.setHint("hint");
            // #FF0000 equals Color.RED, which the colour asserts compare against.
            facade.setColor("#FF0000");
            // Returns Unit.INSTANCE because the action is a Kotlin function type.
            facade.setPositiveButton("OK", () -> {
                typed[0] = facade.getInputView().getText().toString();
                return Unit.INSTANCE;
            });
            facade.disableCancel();
            facade.show(activity);
            // Runs pending main-thread work so the shown dialog and its input view exist before
            // typing.
            shadowOf(getMainLooper()).idle();
            // Set after show, so the positive action reads what is in the view at click time.
            facade.getInputView().setText("typed " + showType);
            assertEquals("hint", facade.getInputView().getHint().toString());
            if (facade instanceof SystemDialogWrapper) {
                AlertDialog dialog = ((SystemDialogWrapper) facade).dialog;
                ShadowAlertDialog shadow = shadowOf(dialog);
                assertEquals("Title", shadow.getTitle().toString());
                assertEquals("line 1\nline 2", shadow.getMessage().toString());
                assertFalse(shadow.isCancelable());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The positive click runs the action yet the dialog stays up; only dismiss closes
                // it.
                assertTrue(dialog.isShowing());
            } else {
                InputDialog dialog = ((DialogXWrapper) facade).dialog;
                assertEquals("Title", dialog.getDialogImpl().txtDialogTitle.getText().toString());
                assertEquals("line 1\nline 2", dialog.getDialogImpl().txtDialogTip.getText().toString());
                assertFalse(dialog.isCancelable());
                // Show type 2 paints the colour as the positive button's background fill; the
                // other DialogX type colours the button text.
                if (showType == 2) {
                    GradientDrawable pill = (GradientDrawable) dialog.getDialogImpl().btnSelectPositive.getBackground();
                    assertEquals(Color.RED, pill.getColor().getDefaultColor());
                } else {
                    assertEquals(Color.RED, dialog.getDialogImpl().btnSelectPositive.getCurrentTextColor());
                }
                dialog.getDialogImpl().btnSelectPositive.performClick();
                // DialogX works through posted work and animations, so a second of looper time
                // passes before checking the dialog is still shown.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertTrue(dialog.isShow());
            }
            assertEquals("typed " + showType, typed[0]);
            // Dismiss and drain the looper so the next round starts with no dialog open.
            facade.dismiss();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
