package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.TaskQueue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for one step of the startup queue; each step must call finish() exactly once it is done so
 * the next step can run.
 */
public abstract class DialogHandler {
    public final AtomicBoolean pending = new AtomicBoolean(true);

    // Moves the startup queue on, but only the first time this step finishes.
    public void finish() {
        // getAndSet makes repeated finish() calls harmless: only the call that flips pending from
        // true advances the queue.
        if (pending.getAndSet(false)) { TaskQueue.callNext(); }
    }

    public void show(AppCompatActivity activity){}
}
