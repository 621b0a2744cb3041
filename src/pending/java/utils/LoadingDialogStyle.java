package utils;

import android.graphics.Color;
import android.view.View;

import app.raltatra.R;
import app.dialogs.RefreshTask;
import app.dialogs.WaitingDialog;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.f_2;

public final class LoadingDialogStyle extends f_2<WaitingDialog> {
  @Override
  public void c(View rootView, WaitingDialog dialog) {
    // A null dialog is ignored, so nothing is set.
    if (dialog == null) {
      return;
    }
    dialog.maskColor = Color.parseColor("#88000000");
    if (dialog.dialogImpl != null) {
      // RefreshTask is handed to BaseDialog.H only once dialogImpl exists.
      BaseDialog.H(new RefreshTask(dialog));
    }
  }

  public LoadingDialogStyle() {
    // Binds this style to the dialog_loading layout.
    super(R.layout.dialog_loading);
  }
}
