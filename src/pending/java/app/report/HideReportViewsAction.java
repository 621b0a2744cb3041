package app.report;

import android.view.View;
import android.widget.ImageView;

import q4.h_2;
import q4.i_2;

public final class HideReportViewsAction extends i_2 implements p4.a_2 {

    public final ReportViews owner;

    public HideReportViewsAction(ReportViews reportViews) {
        super(0);
        this.owner = reportViews;
    }

    @Override
    public Object a() {
        View backButton = owner.backButton;
        ImageView reportIcon;

        // A null view makes h_2.h run with the field name, then throws. The back button is hidden
        // before the icon is checked.
        if (backButton == null) {
            h_2.h("btnBack");
            throw null;
        }
        backButton.setVisibility(View.GONE);

        reportIcon = owner.reportIcon;

        if (reportIcon == null) {
            h_2.h("ivReport");
            throw null;
        }
        reportIcon.setVisibility(View.GONE);

        // Returns f4.g_2.a as the action's result.
        return f4.g_2.a;
    }
}
