/*
 * Wraps a single call as a Kotlin zero-argument function so it can be passed wherever a Function0
 * is expected and run later. invoke returns Unit, as Kotlin expects of a function with no result.
 * action and ext are handed on exactly as given, nulls included.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

/**
 * Defers ActionDispatcher.dispatch with the given activity, action and ext until it is invoked.
 */
public final class ActivityTask extends Lambda implements Function0 {
    public final AppCompatActivity activity;
    public final Integer action;
    public final String ext;

    public ActivityTask(AppCompatActivity activity, Integer action, String ext) {
        super(0);
        this.activity = activity;
        this.action = action;
        this.ext = ext;
    }

    @Override
    public final Object invoke() {
        ActionDispatcher.dispatch(this.activity, this.action, this.ext);
        return Unit.INSTANCE;
    }
}
