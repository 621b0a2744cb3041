/*
 * Shows the main layout and hands clicks on its only button to an IndexedClickListener built with
 * index 0 and this activity.
 */
package app.raltatra.app.view;

import android.os.Bundle;
import android.widget.Button;

import com.tencent.shadow.core.runtime.ShadowActivity;

import app.raltatra.R;

import s1.IndexedClickListener;

public final class MainActivity extends ShadowActivity {
  // Keep the task alive in the background instead of finishing it.
  @Override
  public final void onBackPressed() {
    moveTaskToBack(true);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before findViewById, or the button lookup below finds nothing.
    setContentView(R.layout.activity_main);
    ((Button) findViewById(R.id.btn)).setOnClickListener(new IndexedClickListener(0, this));
  }
}
