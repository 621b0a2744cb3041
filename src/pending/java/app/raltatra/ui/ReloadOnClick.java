package app.raltatra.ui;

import p4.a_2;
import q4.i_2;

public final class ReloadOnClick extends i_2 implements a_2 {
   public final WebFragment fragment;

   @Override
   public final Object a() {
      this.fragment.runOnParent(ReloadAction.INSTANCE);
      return f4.g_2.a;
   }

   public ReloadOnClick(WebFragment fragment) {
      super(0);
      this.fragment = fragment;
   }
}
