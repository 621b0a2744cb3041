package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.R;
import app.ui.callbacks.ContextColors;

import format.TextStyle;

import theme.DefaultStyle;

import util.FormatUtils;

/**
 * Keeps the colour from setColor and applies it as the background in show, instead of styling the
 * button text.
 */
public final class MiuiDialogXWrapper extends DialogXWrapper {
    
    public final AppCompatActivity activity;
    public int buttonColor;
    
    public MiuiDialogXWrapper(AppCompatActivity activity) {
        super(activity, new DefaultStyle());
        
        this.activity = activity;
    }
    
    @Override
     public final void show(AppCompatActivity activity) {
        // The styles and background are applied after the dialog is shown, because
        // dialogImpl.background is read from the shown dialog.
        super.show(activity);
        
        TextStyle info = new TextStyle();
        info.color = ContextColors.getColor(activity, R.color.dialogxMIUIButtonText);
        info.bold = true;
        
        this.dialog.neutralTextStyle = info;
        this.dialog.refreshUi();
        this.dialog.negativeTextStyle = info;
        this.dialog.refreshUi();
        
        // Zero means no colour was set. Fully transparent black (0x00000000) also parses to 0, so
        // it is treated as unset.
        if (this.buttonColor != 0) {
             View background = this.dialog.dialogImpl.background;
            
            AppCompatActivity activity2 = this.activity;
            
            float density = activity2.getResources().getDisplayMetrics().density;
            
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(buttonColor);
            // A radius of 99dp converted to pixels and rounded up by half a pixel. At density 3
            // that gives 297.5 pixels, which rounds every corner of a normal-size button into a
            // pill shape.
            drawable.setCornerRadius((99 * density) + 0.5f);
            
            background.setBackground(drawable);
        }
    }
    
    @Override
     public final void setColor(String color) {
        int buttonColor;
        try {
            // A failed parse keeps the earlier buttonColor.
            buttonColor = Color.parseColor(color);
            
            this.buttonColor = buttonColor;
        }
        catch (Throwable th) {
            FormatUtils.printStackTrace(th);
        }
    }
}
