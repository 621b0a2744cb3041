/*
 * Holds one mutable view reference, null until assigned.
 */
package app.report;

import android.view.View;

public final class ViewHolder {
    public View view;
}
