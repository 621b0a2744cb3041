package app.report;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import q4.h_2;

public final class ReportAnimationListener extends AnimatorListenerAdapter {

    public final p4.a_2<f4.g_2> onComplete;
    public final ReportViews owner;


    public ReportAnimationListener(p4.a_2<f4.g_2> onComplete, ReportViews owner) {
        super();
        this.onComplete = onComplete;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation argument is checked before use. onComplete runs only at the end, never at
        // the start.
        h_2.e(animation, "animation");
        onComplete.a();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        h_2.e(animation, "animation");
        super.onAnimationStart(animation);
    }
}
