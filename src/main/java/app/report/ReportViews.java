/*
 * Holds the back button and report icon, both null until assigned.
 */
package app.report;

import android.widget.ImageView;
import android.widget.TextView;

public final class ReportViews {

    public TextView backButton;
    public ImageView reportIcon;
}
