package factory;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import app.dialog.DialogFacade;
import app.dialog.DialogXWrapper;
import app.dialog.MiuiDialogXWrapper;
import app.dialog.SystemDialogWrapper;

import com.kongzue.dialogx.style.MIUIStyle;

/**
 * Builds a startup dialog of the config's show type: 1 the system AlertDialog (input dialogs only),
 * 2 DialogX in the MIUI style, any other DialogX in the app's style.
 */
public final class DialogFactory {
    /**
     * 0, and every value other than 1 and 2, falls to the app-style DialogX input dialog.
     */
    public static DialogFacade createFacade(int showType, AppCompatActivity activity) {
        switch (showType) {
            case 1:
                return new SystemDialogWrapper(activity);
            case 2:
                return new MiuiDialogXWrapper(activity);
            default:
                return new DialogXWrapper(activity, null);
        }
    }

    public static DialogBuilder createBuilder(Integer showType, AppCompatActivity activity) {
        // A null showType, like any value but 2, gives the builder a null style.
        return new DialogBuilder(showType != null && showType == 2 ? new MIUIStyle() : null);
    }
}
