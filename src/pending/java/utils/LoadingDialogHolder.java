package utils;

import app.fn.Lazy;

public final class LoadingDialogHolder {
  /**
   * Holds the dialog that LoadingDialogFactory builds, wrapped in Lazy.
   */
  public static final Lazy loadingDialog = new Lazy(LoadingDialogFactory.INSTANCE);
}
