package app.report;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HideReportViewsAction extends Lambda implements kotlin.jvm.functions.Function0 {

    public final ReportViews owner;

    public HideReportViewsAction(ReportViews reportViews) {
        super(0);
        this.owner = reportViews;
    }

    @Override
    public Object invoke() {
        View backButton = owner.backButton;
        ImageView reportIcon;

        // A null view makes throwUninitializedPropertyAccessException run with the field name, then
        // throws. The back button is hidden before the icon is checked.
        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        backButton.setVisibility(View.GONE);

        reportIcon = owner.reportIcon;

        if (reportIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivReport");
            throw null;
        }
        reportIcon.setVisibility(View.GONE);

        // Returns kotlin.Unit.INSTANCE as the action's result.
        return kotlin.Unit.INSTANCE;
    }
}
