package utils;

import app.dialogs.RefreshTask;
import app.dialogs.WaitingDialog;
import app.fn.internal.Lambda;
import app.func.Supplier;

import com.kongzue.dialogx.interfaces.BaseDialog;

public final class LoadingDialogFactory extends Lambda implements Supplier {
  public static final LoadingDialogFactory INSTANCE = new LoadingDialogFactory();

  @Override
  public final Object invoke() {
    // Each call builds a new style and dialog. The dialog is bound to the style before any
    // refresh.
    LoadingDialogStyle dialogStyle = new LoadingDialogStyle();

    WaitingDialog dialog = new WaitingDialog();
    dialog.bindView = dialogStyle;

    if (dialog.dialogImpl != null) {
      BaseDialog.H(new RefreshTask(dialog));
    }

    return dialog;
  }

  public LoadingDialogFactory() {
    // Arity 0 matches the no-argument invoke.
    super(0);
  }
}
