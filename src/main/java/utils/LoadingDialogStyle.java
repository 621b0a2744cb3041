/*
 * Binds the dialog_loading layout as a WaitDialog's custom view. On each bind it sets a
 * semi-transparent black mask, then refreshes when possible.
 */
package utils;

import android.graphics.Color;
import android.view.View;

import app.raltatra.R;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public final class LoadingDialogStyle extends OnBindView<WaitDialog> {
  @Override
  public void onBind(WaitDialog dialog, View rootView) {
    if (dialog == null) {
      return;
    }
    // #88000000 is black at alpha 0x88, which is 136 of 255.
    dialog.setMaskColor(Color.parseColor("#88000000"));
    if (dialog.getDialogImpl() != null) {
      // The refresh runs only once the dialog's views exist.
      dialog.refreshUI();
    }
  }

  public LoadingDialogStyle() {
    super(R.layout.dialog_loading);
  }
}
