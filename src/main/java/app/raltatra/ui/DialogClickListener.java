/*
 * Dialog button handler whose kind picks the action. Kind 0 opens this app's system details
 * settings page from an ActionFragment, and any other kind confirms a pending JavaScript dialog
 * result. The target's type must match the kind or the cast throws.
 */
package app.raltatra.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;

import androidx.activity.ComponentActivity;

import app.raltatra.app.App;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ActionFragment actionFragment = (ActionFragment) target;
                ComponentActivity componentActivity = actionFragment.requireActivity();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package name comes from App.instance, so the settings page opened is this
                // app's own page.
                intent.setData(Uri.fromParts("package", ((Context) App.instance).getPackageName(), null));
                // Request code 101 lets the activity's result handling recognise the return from
                // settings.
                componentActivity.startActivityForResult(intent, 101);
                return;
            default:
                JsResult jsResult = (JsResult) target;
                // A null result is skipped, so the click still ends without error.
                if (jsResult != null) {
                    jsResult.confirm();
                    return;
                }
                return;
        }
    }
}
