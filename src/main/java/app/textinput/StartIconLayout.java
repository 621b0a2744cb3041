/*
 * Builds the row at the start of a TextInputLayout: a checkable start icon followed by a prefix
 * text view, both configured from the layout's styled attributes. The constructor reads the icon
 * tint, mode, drawable, description and checkable flag, then the prefix appearance, color and
 * text, and adds the icon and prefix as children. setStartIconDrawable and setStartIconVisible
 * change the icon and, on a real visibility change, refresh the prefix padding and the row's
 * visibility. updateVisibility hides the whole row when neither part shows, and each measure pass
 * re-aligns the prefix padding with the edit text.
 */
package app.textinput;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import app.raltatra.R;
import app.typeface.TextAppearanceUtils;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The only constructor takes the owning TextInputLayout and its attributes, so this view is built
 * in code rather than inflated.
 */
@SuppressLint("ViewConstructor")
public final class StartIconLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    /**
     * The tint and its mode are read in the constructor before the drawable is set, so
     * setStartIconDrawable can apply them; both stay null when their attribute is absent.
     */
    public ColorStateList iconTint;
    public PorterDuff.Mode iconTintMode;
    public View.OnLongClickListener longClickListener;
    /**
     * Null whenever the prefix attribute is empty; updateVisibility treats null as no prefix.
     */
    public CharSequence prefixText;
    /**
     * Read only by updateVisibility; when true, the prefix stays gone even if it has text.
     */
    public boolean prefixHidden;

    public StartIconLayout(TextInputLayout textInputLayout, TintTypedArray args) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;

        // Starts gone; updateVisibility near the end of the constructor decides whether the row
        // shows.
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        // The icon is inflated against this view only to get matching layout params, because
        // attachToRoot is false; it is added explicitly at the end of the constructor.
        startIconView = (CheckableImageButton) LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
        prefixTextView = new AppCompatTextView(getContext(), null);
        // At a large font scale, the icon's end margin is set to zero so the icon sits directly
        // against the prefix.
        if (TextAppearanceUtils.isLargeFontScale(getContext())) {
            MarginLayoutParamsCompat.setMarginEnd((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams(), 0);
        }
        // Clear the click listeners of the start icon
        startIconView.setOnClickListener(null);
        IconHelper.setIconClickable(startIconView, this.longClickListener);
        this.longClickListener = null;
        startIconView.setOnLongClickListener(null);
        IconHelper.setIconClickable(startIconView, null);
        // The tint attributes are read before the drawable so that the tint is already known when
        // setStartIconDrawable runs below.
        if (args.hasValue(R.styleable.TextInputLayout_startIconTint)) {
            iconTint = TextAppearanceUtils.resolveColorStateListFromTint(getContext(), args,
                    R.styleable.TextInputLayout_startIconTint);
        }
        if (args.hasValue(R.styleable.TextInputLayout_startIconTintMode)) {
            iconTintMode = ViewUtils.parseTintMode(
                    args.getInt(R.styleable.TextInputLayout_startIconTintMode, -1), null);
        }
        if (args.hasValue(R.styleable.TextInputLayout_startIconDrawable)) {
            setStartIconDrawable(args.getDrawable(R.styleable.TextInputLayout_startIconDrawable));
            if (args.hasValue(R.styleable.TextInputLayout_startIconContentDescription)) {
                CharSequence description = args.getText(R.styleable.TextInputLayout_startIconContentDescription);
                // This is a reference comparison, so the description is set unless the very same
                // object is already held.
                if (startIconView.getContentDescription() != description) {
                    startIconView.setContentDescription(description);
                }
            }
            // Checkable defaults to true when the attribute is missing, and it is applied only
            // when a drawable attribute exists.
            boolean checkable = args.getBoolean(R.styleable.TextInputLayout_startIconCheckable, true);
            startIconView.setCheckable(checkable);
        }
        prefixTextView.setVisibility(View.GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A polite live region lets accessibility services announce prefix changes without
        // interrupting current speech.
        ViewCompat.setAccessibilityLiveRegion(prefixTextView, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        int textAppearance = args.getResourceId(R.styleable.TextInputLayout_prefixTextAppearance, 0);
        TextViewCompat.setTextAppearance(prefixTextView, textAppearance);
        if (args.hasValue(R.styleable.TextInputLayout_prefixTextColor)) {
            prefixTextView.setTextColor(args.getColorStateList(R.styleable.TextInputLayout_prefixTextColor));
        }
        CharSequence prefixText = args.getText(R.styleable.TextInputLayout_prefixText);
        // An empty prefix is stored as null so updateVisibility hides it, while the view itself
        // still receives the raw text.
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        updateVisibility();
        // Child order fixes the layout: the icon sits at the start and the prefix follows it.
        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * A non-null drawable is tinted, shown and has its drawable state refreshed; null hides the
     * icon and strips its click and long-click listeners and its content description.
     */
    public final void setStartIconDrawable(Drawable startIconDrawable) {
        CheckableImageButton iconView = startIconView;
        iconView.setImageDrawable(startIconDrawable);
        if (startIconDrawable != null) {
            IconHelper.applyIconTint(textInputLayout, iconView, iconTint, iconTintMode);
            setStartIconVisible(true);
            IconHelper.refreshIconDrawableState(textInputLayout, iconView, iconTint);
        } else {
            setStartIconVisible(false);
            iconView.setOnClickListener(null);
            IconHelper.setIconClickable(iconView, this.longClickListener);
            this.longClickListener = null;
            iconView.setOnLongClickListener(null);
            IconHelper.setIconClickable(iconView, null);
            if (iconView.getContentDescription() != null) {
                iconView.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean visible) {
        View iconView = startIconView;
        // Compares the current visibility with the request, so a call that changes nothing skips
        // the padding and layout work. For example, with the icon GONE and visible true, the icon
        // becomes VISIBLE and then the padding and row visibility update.
        if (iconView.getVisibility() == VISIBLE != visible) {
            iconView.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    // Aligns the prefix text with the edit text's padding; the start padding is only kept when no icon is shown
    public final void updatePrefixPadding() {
        TextView editText = textInputLayout.getEditText();
        if (editText == null) {
            return;
        }
        int paddingStart;
        if (startIconView.getVisibility() == VISIBLE) {
            paddingStart = 0;
        } else {
            paddingStart = ViewCompat.getPaddingStart(editText);
        }
        // Top and bottom come from the edit text's compound padding so the prefix lines up with
        // the typed text, and the end padding is a fixed gap before the text.
        int paddingTop = editText.getCompoundPaddingTop();
        int prefixSuffixPadding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int paddingBottom = editText.getCompoundPaddingBottom();
        ViewCompat.setPaddingRelative(prefixTextView, paddingStart, paddingTop, prefixSuffixPadding, paddingBottom);
    }

    public final void updateVisibility() {
        // The prefix shows only when it has text and prefixHidden is false. The row shows if either
        // the prefix or the icon is visible.
        boolean showPrefix = !(prefixText == null || prefixHidden);
        int prefixTextViewVisible = showPrefix ? View.VISIBLE : GONE;
        // Example: a null prefix with a visible icon keeps the row showing only the icon, while a
        // null prefix with a gone icon hides the whole row.
        boolean visible = showPrefix || startIconView.getVisibility() == VISIBLE;
        setVisibility(visible ? VISIBLE : GONE);
        prefixTextView.setVisibility(prefixTextViewVisible);
        // The layout's measure pass updates the edit text's dummy drawables.
        textInputLayout.requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is refreshed after every measure, so it follows edit text padding changes made
        // after the icon state was last set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}
