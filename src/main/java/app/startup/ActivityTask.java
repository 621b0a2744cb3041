package app.startup;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

/**
 * Defers ActionDispatcher.dispatch with the given activity, count and tag until it is invoked.
 */
public final class ActivityTask extends Lambda implements Function0 {
    public final AppCompatActivity activity;
    public final Integer count;
    public final String tag;

    public ActivityTask(AppCompatActivity activity, Integer count, String tag) {
        super(0);
        this.activity = activity;
        this.count = count;
        this.tag = tag;
    }

    @Override
    public final Object invoke() {
        ActionDispatcher.dispatch(this.activity, this.count, this.tag);
        return Unit.INSTANCE;
    }
}
