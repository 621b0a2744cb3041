/*
 * Click listener that sends the owning SplashDialog's configured action type and extra to
 * ActionDispatcher, using the activity it was built with.
 */
package app.update.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import startup.ActionDispatcher;

public final class SplashClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final SplashDialog owner;

    public SplashClickListener(AppCompatActivity activity, SplashDialog owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The config is read on every click, not when the listener is created.
        ActionDispatcher.dispatch(activity, owner.config.getActionType(), owner.config.getActionExt());
    }
}
