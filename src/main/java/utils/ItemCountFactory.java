package utils;

import app.raltatra.app.lib.AppLib;

import app.fn.internal.Lambda;
import app.func.Supplier;

public final class ItemCountFactory extends Lambda implements Supplier {
  public static final ItemCountFactory INSTANCE = new ItemCountFactory();

  @Override
  public final Object invoke() {
    // The count can be zero. FragmentCache raises its capacity to at least 1.
    return AppLib.getNavigationResult().getItems().size();
  }

  public ItemCountFactory() {
    super(0);
  }
}
