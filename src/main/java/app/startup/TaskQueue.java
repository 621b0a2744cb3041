package app.startup;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.data.config.AceConfig;

import app.update.ui.DialogHandler;

import util.FormatUtils;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * Shared startup state. pending is used without locks, so it should only be touched from one
 * thread at a time.
 */
public final class TaskQueue {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final LinkedList<DialogHandler> pending = new LinkedList<>();
    public static AppCompatActivity activity;
    // The activity's lifecycle scope, set with activity; the steps run their coroutines in it.
    public static CoroutineScope coroutineScope;

    // Shows the next pending dialog, or marks the startup tasks done when none remain
    public static void callNext() {
        FormatUtils.log("call next");
        // An empty queue marks the startup tasks as succeeded.
        if (pending.isEmpty()) {
            AceConfig.INSTANCE.getTaskSuccess().set(true);
            return;
        }
        // Each call shows one dialog; the next call is needed to show the one after it.
        DialogHandler next = pending.pop();
        AppCompatActivity currentActivity = activity;
        if (currentActivity != null) {
            next.show(currentActivity);
        } else {
            // Throws if activity was never set, and the dialog just popped is lost.
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
    }
}
