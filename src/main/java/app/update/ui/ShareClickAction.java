/*
 * Button handler for ShareTask's dialog. It sets the owner's sharing flag to show whether this
 * button is the share action, then dispatches the action with its extra. It neither dismisses the
 * dialog nor finishes the step.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class ShareClickAction extends Lambda<Unit> implements Function0<Unit> {
    public final ShareTask owner;
    public final Integer action;
    public final AppCompatActivity activity;
    public final String ext;

    @Override
    public final Unit invoke() {
        AtomicBoolean sharing = owner.sharing;
        boolean isShare = true;
        // Only action code 4 counts as sharing; null or any other code clears the flag. For
        // example, a cancel button with action 2 sets it to false.
        if (action == null || action.intValue() != 4) {
            isShare = false;
        }
        // The flag is set before dispatch, so it is already up to date when the action runs.
        sharing.set(isShare);
        ActionDispatcher.dispatch(activity, action, this.ext);
        return Unit.INSTANCE;
    }

    public ShareClickAction(ShareTask owner, Integer action, AppCompatActivity activity, String ext) {
        super(0);
        this.owner = owner;
        this.action = action;
        this.activity = activity;
        this.ext = ext;
    }
}
