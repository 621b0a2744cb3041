/*
 * Supplier that builds a WaitDialog with the loading layout binder as its custom view. It
 * refreshes the UI only when a dialog implementation already exists. The lazy holder uses it as
 * its initializer.
 */
package utils;

import app.func.Supplier;

import com.kongzue.dialogx.dialogs.WaitDialog;

import kotlin.jvm.internal.Lambda;

public final class LoadingDialogFactory extends Lambda implements Supplier {
  public static final LoadingDialogFactory INSTANCE = new LoadingDialogFactory();

  @Override
  public final Object invoke() {
    LoadingDialogStyle dialogStyle = new LoadingDialogStyle();

    WaitDialog dialog = WaitDialog.build();
    dialog.setCustomView(dialogStyle);

    if (dialog.getDialogImpl() != null) {
      dialog.refreshUI();
    }

    return dialog;
  }

  public LoadingDialogFactory() {
    super(0);
  }
}
