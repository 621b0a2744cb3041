/*
 * Adapts the DialogX wrapper to the MIUI style. setColor only records a parsed color and never
 * touches the dialog. show first calls the base show, then gives the neutral and negative buttons
 * a bold text style taken from a color resource, and, if a color was recorded, paints the positive
 * button with a rounded background. The color is read only inside show, so setColor must be called
 * before show to have any effect.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import app.raltatra.R;

import com.kongzue.dialogx.style.MIUIStyle;
import com.kongzue.dialogx.util.TextInfo;

public final class MiuiDialogXWrapper extends DialogXWrapper {
    
    /**
     * Kept for the display density that show needs; show itself reads its text color through its
     * own activity parameter.
     */
    public final AppCompatActivity activity;
    public int buttonColor;
    
    public MiuiDialogXWrapper(AppCompatActivity activity) {
        super(activity, new MIUIStyle());
        
        this.activity = activity;
    }
    
    @Override
     public final void show(AppCompatActivity activity) {
        // The styles and background are applied after the dialog is shown, because
        // the positive button is read from the shown dialog.
        super.show(activity);
        
        TextInfo info = new TextInfo();
        info.setFontColor(ContextCompat.getColor(activity, R.color.dialogxMIUIButtonText));
        info.setBold(true);
        
        // Only the neutral and negative buttons get this style; the positive button keeps its
        // style and only has its background replaced below.
        this.dialog.setOtherTextInfo(info);
        this.dialog.refreshUI();
        this.dialog.setCancelTextInfo(info);
        this.dialog.refreshUI();
        
        // Zero means no color was recorded. A parsed fully transparent color such as "#00000000"
        // is also 0, so it is skipped in the same way.
        if (this.buttonColor != 0) {
             View background = this.dialog.getDialogImpl().btnSelectPositive;
            
            float density = this.activity.getResources().getDisplayMetrics().density;
            
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(buttonColor);
            // Converts 99 dp to pixels, with 0.5 added before the conversion to int; at a density
            // of 2 the radius is 198.5 px.
            drawable.setCornerRadius((99 * density) + 0.5f);
            
            background.setBackground(drawable);
        }
    }
    
    @Override
     public final void setColor(String color) {
        try {
            // When parsing fails, the previous value stays, which is 0 until the first successful
            // parse.
            this.buttonColor = Color.parseColor(color);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
