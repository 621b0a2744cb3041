/*
 * Lazily creates one shared loading WaitDialog on first getValue.
 */
package utils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LoadingDialogHolder {
  public static final Lazy loadingDialog = LazyKt.lazy(LoadingDialogFactory.INSTANCE);
}
