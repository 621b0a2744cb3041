/*
 * A stateless singleton that asks a CachePageFragment parent to refresh its page. ReloadOnClick
 * passes it through WebFragment.runOnParent, which only hands it a CachePageFragment.
 */
package app.raltatra.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReloadAction extends Lambda<kotlin.Unit> implements Function1<Object, kotlin.Unit> {
   public static final ReloadAction INSTANCE = new ReloadAction();

   @Override
   public final kotlin.Unit invoke(Object parentFragment) {
      CachePageFragment parent = (CachePageFragment) parentFragment;
      parent.refreshPage();
      return kotlin.Unit.INSTANCE;
   }

   public ReloadAction() {
      super(1);
   }
}
