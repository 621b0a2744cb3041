package app.raltatra.ui;

import p4.l_2;
import q4.i_2;

public final class ReloadAction extends i_2 implements l_2 {
   public static final ReloadAction INSTANCE = new ReloadAction();

   @Override
   public final Object i(Object parentFragment) {
      CachePageFragment parent = (CachePageFragment) parentFragment;
      parent.refreshPage();
      return f4.g_2.a;
   }

   public ReloadAction() {
      super(1);
   }
}
