/*
 * Click listener for platform dialogs that does nothing; used as a placeholder for buttons.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    // The argument is ignored.
    public NoOpClickListener(int i) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
