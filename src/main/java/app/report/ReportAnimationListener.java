/*
 * Runs the supplied action when an animator ends. At start it only null-checks the animator and
 * then runs the default handling.
 */
package app.report;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ReportAnimationListener extends AnimatorListenerAdapter {

    public final kotlin.jvm.functions.Function0<kotlin.Unit> onComplete;
    public final ReportViews owner;


    public ReportAnimationListener(kotlin.jvm.functions.Function0<kotlin.Unit> onComplete, ReportViews owner) {
        super();
        this.onComplete = onComplete;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // Runs at every end, including after a cancel, because Animator reports end after cancel.
        onComplete.invoke();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        super.onAnimationStart(animation);
    }
}
