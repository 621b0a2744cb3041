package app.update.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Ref;

/**
 * Main-thread task that writes the remaining seconds into a text view, for example 5 minus 2
 * elapsed shows 3s.
 */
public final class CountdownTask implements Runnable {
    public final Ref.ObjectRef view;
    public final long seconds;
    public final Ref.LongRef elapsed;

    public CountdownTask(Ref.ObjectRef view, long seconds, Ref.LongRef elapsed) {
        this.view = view;
        this.seconds = seconds;
        this.elapsed = elapsed;
    }

    @Override
    public final void run() {
        TextView textView = (TextView) this.view.element;
        // The view may not exist yet or be gone; the update is then skipped.
        if (textView != null) {
            textView.setText((this.seconds - this.elapsed.element) + "s");
        }
    }
}
