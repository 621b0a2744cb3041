package app.update.ui;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.data.entity.SplashConfig;
import app.startup.TaskQueue;

import ext.LoadSplashCoroutineKt;

import kotlin.jvm.internal.Ref;

/**
 * First startup step: the splash image over the whole screen with its seconds counting down. A tap
 * runs the configured action; the step ends by itself when the time is up (3 s when none is set).
 */
public final class SplashDialog extends DialogHandler {
    public final SplashConfig config;

    public SplashDialog(SplashConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void show(AppCompatActivity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_splash);
        // Back cannot close the splash, so only the timer or a tap ends it.
        dialog.setCancelable(false);
        ImageView image = dialog.findViewById(R.id.splash_image);
        image.setOnClickListener(new SplashClickListener(activity, this));
        LoadSplashCoroutineKt.launchLoadSplash(TaskQueue.coroutineScope, this.config.getUrl(), image);

        // Ref wrappers let the posted Runnable update values across its runs.
        Ref.ObjectRef<TextView> timeView = new Ref.ObjectRef<>();
        timeView.element = dialog.findViewById(R.id.splash_time);
        Ref.LongRef elapsed = new Ref.LongRef();
        // A null time gives 3. A time of 0 closes the splash on the first run.
        long seconds = this.config.getTime() != null ? this.config.getTime() : 3;
        dialog.show();
        // Once a second: shows the seconds left, and at 0 closes the splash and moves the queue on.
        App.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new CountdownTask(timeView, seconds, elapsed).run();
                // The countdown text is drawn before this check, so the last shown value comes
                // before dismissal.
                if (elapsed.element >= seconds) {
                    dialog.dismiss();
                    finish();
                    return;
                }
                elapsed.element++;
                App.mainHandler.postDelayed(this, 1000);
            }
        });
    }
}
