package app.update.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Ref;

/**
 * Main-thread task that writes the remaining seconds into a text view, for example 5 minus 2
 * elapsed shows 2s.
 */
public final class CountdownTask implements Runnable {
    public final Ref.ObjectRef view;
    public final long remaining;
    public final Ref.LongRef state;

    public CountdownTask(Ref.ObjectRef view, long remaining, Ref.LongRef state) {
        this.view = view;
        this.remaining = remaining;
        this.state = state;
    }

    @Override
    public final void run() {
        TextView textView = (TextView) this.view.element;
        // The view may not exist yet or be gone; the update is then skipped.
        if (textView != null) {
            textView.setText((this.remaining - this.state.element) + "s");
        }
    }
}
