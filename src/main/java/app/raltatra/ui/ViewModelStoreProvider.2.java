package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.p_2;
import androidx.lifecycle.k0_2;

import p4.a_2;
import q4.i_2;

public final class ViewModelStoreProvider extends i_2 implements a_2 {
   public final p_2 fragment;

   @Override
   public final Object a() {
      k0_2 store = ((ComponentActivity) this.fragment.Y()).p();
      return store;
   }

   public ViewModelStoreProvider(p_2 fragment) {
      super(0);
      this.fragment = fragment;
   }
}
