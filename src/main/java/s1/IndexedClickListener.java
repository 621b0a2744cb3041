package s1;

import android.view.View;

import app.dialog.SystemDialogWrapper;

/**
 * Click listener that dispatches on kind: 3 runs the action of a SystemDialogWrapper button (a
 * button that was never set has no action).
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
        switch (this.kind) {
            case 3:
                SystemDialogWrapper.ButtonParam param = (SystemDialogWrapper.ButtonParam) this.target;
                if (param != null && param.onClick != null) {
                    param.onClick.invoke();
                }
                return;
            default:
                return;
        }
    }
}
