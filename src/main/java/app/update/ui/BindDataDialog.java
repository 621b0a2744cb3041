/*
 * Startup step that acts on a BindDataConfig only when a configured package's install state
 * matches the config type. It continues when the package is present and the type is 0, or absent
 * and the type is 1; in every other case it finishes at once. The action type then chooses one of
 * four paths: exit the process, show a toast and finish, just finish, or show a dialog that cannot
 * be cancelled. That dialog's three buttons are handled by the Bind*Action classes, which finish
 * the step themselves when their action is 1.
 */
package app.update.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.App;
import app.raltatra.app.data.entity.BindDataConfig;

import alert.DialogBuilder;

import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import factory.DialogFactory;

import widget.Toasts;

public final class BindDataDialog extends DialogHandler {
    public final BindDataConfig config;

    public BindDataDialog(BindDataConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void show(AppCompatActivity activity) {
        boolean isAppInstalled = false;
        String packageName = this.config.getPackageName();
        // A null package name is replaced by an empty string so the lookup never gets null.
        if (packageName == null) {
            packageName = "";
        }
        try {
            Context context = App.instance;
            context.getPackageManager();
            boolean found = true;
            // The lookup goes through the plugin runtime's redirect with this class's loader. A
            // null result, or any exception caught below, leaves isAppInstalled false.
            if (PackageManagerInvokeRedirect.getPackageInfo(BindDataDialog.class.getClassLoader(), packageName, 0) == null) {
                found = false;
            }
            isAppInstalled = found;
        } catch (Exception e) {
            // A failed lookup counts as not installed.
        }
        // && binds tighter than ||, so this reads as (installed and type 0) or (not installed and
        // type 1). For example, installed with type 1 takes the else branch and only finishes.
        if (isAppInstalled && this.config.getType() != null && this.config.getType() == 0 || !isAppInstalled && this.config.getType() != null && this.config.getType() == this.typeCode) {
            if (this.config.getActionType() != null && this.config.getActionType() == 0) {
                Toasts.showText(this.config.getMessage());
                // Shows the message and halts the process; the throw is reached only if exit
                // returns.
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            } else if (this.config.getActionType() != null && this.config.getActionType() == this.actionCode) {
                Toasts.showText(this.config.getMessage());
                finish();
            } else if (this.config.getActionType() == null || this.config.getActionType() != this.dialogActionCode) {
                finish();
            } else {

                // A null show type falls back to 0 when the dialog style is chosen.
                DialogBuilder dialog = DialogFactory.createBuilder(this.config.getShowType() != null ? this.config.getShowType() : 0, activity);
                dialog.setTitle(this.config.getTitle());
                dialog.setMessage(this.config.getMessage());
                dialog.setColor(this.config.getThemeColor());
                dialog.setPositiveButton(this.config.getPositiveBtn(), new BindPositiveAction(this, dialog, activity));
                // The cancel label goes in the neutral slot and the neutral label in the negative
                // slot, each paired with its own handler.
                dialog.setNeutralButton(this.config.getCancelBtn(), new BindCancelAction(this, dialog, activity));
                dialog.setNegativeButton(this.config.getNeutralBtn(), new BindNeutralAction(this, dialog, activity));
                // With cancelling off, the dialog closes only through a handler whose action is 1.
                dialog.setCancelable(false);
                dialog.show(activity);
            }
        } else {
            finish();
        }
    }
    /**
     * Config codes are checked against these: type 1 is the not-installed case, action 1 is toast
     * then finish, and action 2 is the dialog.
     */
    public final int typeCode = 1;
    public final int actionCode = 1;
    public final int dialogActionCode = 2;
}
