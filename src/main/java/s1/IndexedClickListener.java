package s1;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.SystemDialogWrapper;
import app.raltatra.app.view.WebActivity;

import kotlin.jvm.functions.Function0;

import sniff.SniffFragment;

/**
 * Click listener that dispatches on kind: 0 opens the browser from the launcher screen, 1 opens
 * the sniffed-media sheet, 2 runs a Function0 (a page's reload), 3 runs the action of a
 * SystemDialogWrapper button (a button that was never set has no action).
 */
public final class IndexedClickListener implements View.OnClickListener {
    // Selects which of the jobs below runs
    public final int kind;
    public final Object target;

    public IndexedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The target's type must fit the kind: 0 and 1 need an AppCompatActivity, 2 a Function0, 3
        // a ButtonParam or null. A mismatch throws ClassCastException on click.
        switch (this.kind) {
            case 0:
                AppCompatActivity activity = (AppCompatActivity) this.target;
                activity.startActivity(new Intent(activity, WebActivity.class));
                return;
            case 1:
                new SniffFragment().show(((AppCompatActivity) this.target).getSupportFragmentManager(), "sniff");
                return;
            case 2:
                ((Function0) this.target).invoke();
                return;
            case 3:
                SystemDialogWrapper.ButtonParam param = (SystemDialogWrapper.ButtonParam) this.target;
                // A null param, or a button with no onClick, ignores the click.
                if (param != null && param.onClick != null) {
                    param.onClick.invoke();
                }
                return;
            default:
                return;
        }
    }
}
