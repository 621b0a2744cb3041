/*
 * Lazy initializer that returns the size of AppLib's navigation items list, boxed as an Integer.
 */
package utils;

import app.raltatra.app.lib.AppLib;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ItemCountFactory extends Lambda implements Function0 {
  public static final ItemCountFactory INSTANCE = new ItemCountFactory();

  @Override
  public final Object invoke() {
    return AppLib.getNavigationResult().getItems().size();
  }

  public ItemCountFactory() {
    // Arity 0, matching Function0.
    super(0);
  }
}
