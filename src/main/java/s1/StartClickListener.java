package s1;

import android.content.Intent;
import android.view.View;

import app.raltatra.app.view.WebActivity;

/**
 * The test screen's start button: opens the browser, as the launcher screen's button does.
 */
public final class StartClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Starts from the clicked view's own context, so the listener holds no activity.
        view.getContext().startActivity(new Intent(view.getContext(), WebActivity.class));
    }
}
