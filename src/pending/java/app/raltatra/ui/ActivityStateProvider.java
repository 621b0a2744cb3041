package app.raltatra.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.p_2;

import p4.a_2;
import q4.i_2;

public final class ActivityStateProvider extends i_2 implements a_2 {
   public final p_2 fragment;

   @Override
   public final Object a() {
      return ((ComponentActivity) this.fragment.Y()).m();
   }

   public ActivityStateProvider(p_2 fragment) {
      super(0);
      this.fragment = fragment;
   }
}
