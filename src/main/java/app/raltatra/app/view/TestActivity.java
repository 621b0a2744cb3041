/*
 * Inflates activity_test and attaches a new StartClickListener to its start button; the activity
 * keeps no state.
 */
package app.raltatra.app.view;

import android.os.Bundle;
import android.widget.Button;

import com.tencent.shadow.core.runtime.ShadowActivity;

import app.raltatra.R;

import s1.StartClickListener;

public final class TestActivity extends ShadowActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before findViewById so btn_start exists.
    setContentView(R.layout.activity_test);
    ((Button) findViewById(R.id.btn_start)).setOnClickListener(new StartClickListener());
  }
}
