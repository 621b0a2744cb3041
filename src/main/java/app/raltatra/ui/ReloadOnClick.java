/*
 * A zero-argument click callback that reloads the page through the fragment's parent. When the
 * parent is not a CachePageFragment, runOnParent drops the action.
 */
package app.raltatra.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReloadOnClick extends Lambda implements Function0 {
   public final WebFragment fragment;

   @Override
   public final Object invoke() {
      this.fragment.runOnParent(ReloadAction.INSTANCE);
      return kotlin.Unit.INSTANCE;
   }

   public ReloadOnClick(WebFragment fragment) {
      super(0);
      this.fragment = fragment;
   }
}
