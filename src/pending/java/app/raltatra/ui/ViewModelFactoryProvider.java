package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.p_2;
import androidx.lifecycle.i0_2;

import p4.a_2;
import q4.i_2;

public final class ViewModelFactoryProvider extends i_2 implements a_2 {
   public final p_2 fragment;

   @Override
   public final Object a() {
      i0_2.b_2 factory = ((ComponentActivity) this.fragment.Y()).y();
      return factory;
   }

   public ViewModelFactoryProvider(p_2 fragment) {
      super(0);
      this.fragment = fragment;
   }
}
