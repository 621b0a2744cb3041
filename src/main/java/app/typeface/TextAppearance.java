/*
 * Reads a text appearance style into fields once, then applies it to a TextPaint: typeface, fake
 * bold or skew for styles the typeface lacks, size, letter spacing, color and shadow. A font is
 * found in up to three ways: a font resource that is already cached, through isFontAvailable and
 * loadTypeface; a fallback that ensureTypeface builds from the family name or the generic family
 * type; and an asynchronous fetch through fetchFont. The typeface and fontResolved fields are the
 * state these steps share. Once fontResolved is set, loadTypeface returns the stored typeface.
 * applyTextAppearance calls applyFont and then sets colors.
 */
package app.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import app.raltatra.R;

import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TypefaceUtils;

public final class TextAppearance {
    public final String fontFamilyName;
    public final boolean hasLetterSpacing;
    public final int fontResourceId;
    public final int fontFamilyType;
    public final int textStyle;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final float letterSpacing;
    public ColorStateList textColor;
    public float textSize;
    /**
     * Set to true once a font attempt has finished, whether it succeeded or not; loadTypeface and
     * fetchFont check it so the font is not loaded a second time.
     */
    public boolean fontResolved = false;
    /**
     * Null until ensureTypeface, loadTypeface or a fetch callback fills it; after ensureTypeface
     * runs it is not null.
     */
    public Typeface typeface;


    public TextAppearance(Context context, int textAppearanceId) {
        // All reads from ta must happen before recycle below; the indices are positions in
        // R.styleable.TextAppearance.
        TypedArray ta = context.obtainStyledAttributes(textAppearanceId, R.styleable.TextAppearance);
        this.textSize = ta.getDimension(R.styleable.TextAppearance_android_textSize, 0.0f);
        this.textColor = TextAppearanceUtils.resolveColorStateList(context, ta, R.styleable.TextAppearance_android_textColor);
        TextAppearanceUtils.resolveColorStateList(context, ta, R.styleable.TextAppearance_android_textColorHint);
        TextAppearanceUtils.resolveColorStateList(context, ta, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = ta.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // When android:typeface is absent, the default of 1 makes ensureTypeface choose sans
        // serif.
        this.fontFamilyType = ta.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // fontFamily is used when present, otherwise android:fontFamily
        int fontFamilyAttr = ta.hasValue(R.styleable.TextAppearance_fontFamily)
                ? R.styleable.TextAppearance_fontFamily : R.styleable.TextAppearance_android_fontFamily;
        // A fontFamily given as a plain string has no resource id, so fontResourceId is 0 and only
        // fontFamilyName can be used.
        this.fontResourceId = ta.getResourceId(fontFamilyAttr, 0);
        this.fontFamilyName = ta.getString(fontFamilyAttr);
        ta.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = TextAppearanceUtils.resolveColorStateList(context, ta, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = ta.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = ta.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = ta.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        ta.recycle();
        // Letter spacing comes from a second styleable, so it needs its own TypedArray, which is
        // recycled separately.
        TypedArray ta2 = context.obtainStyledAttributes(textAppearanceId, R.styleable.MaterialTextAppearance);
        // With hasLetterSpacing, applyToPaint leaves the paint's letter spacing alone when the
        // style does not set it, instead of forcing 0.
        this.hasLetterSpacing = ta2.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
        this.letterSpacing = ta2.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0.0f);
        ta2.recycle();
    }

    /**
     * If the font can be found synchronously, onFontRetrieved fires at once with fallbackUsed true.
     * Otherwise a fallback typeface is set first and the result arrives later through
     * onFontRetrieved or onFontRetrievalFailed. Every exit sets fontResolved, so later loadTypeface
     * calls return the cached typeface without retrying.
     */
    public final void fetchFont(Context context, TextAppearanceFontCallback callback) {
        if (isFontAvailable(context)) {
            loadTypeface(context);
        } else {
            ensureTypeface();
        }
        // A zero id means there is no font resource to fetch, so the typeface built above is
        // final.
        if (this.fontResourceId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback fontCallback = new ResourcesCompat.FontCallback() {
                @Override
                public final void onFontRetrievalFailed(int reason) {
                    fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }
                @Override
                public final void onFontRetrieved(Typeface typeface) {
                    TextAppearance textAppearance = TextAppearance.this;
                    // The fetched font is created again with textStyle, so bold or italic from the
                    // style is kept.
                    textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
                    fontResolved = true;
                    callback.onFontRetrieved(textAppearance.typeface, false);
                }
            };
            // A restricted context cannot load the resource, so the failure is reported through
            // the callback's asynchronous path with a security reason, and getFont is not called.
            if (context.isRestricted()) {
                fontCallback.callbackFailAsync(FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION, null);
            } else {
                // Because a callback is passed, getFont does not block; the anonymous callback
                // above receives the result.
                ResourcesCompat.getFont(context, this.fontResourceId, new TypedValue(), 0, fontCallback);
            }
        } catch (Resources.NotFoundException unused) {
            // A missing resource counts as resolved, so later loadTypeface calls keep the fallback
            // typeface.
            this.fontResolved = true;
            callback.onFontRetrievalFailed(FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * Returns false for a zero id or a restricted context without calling ResourcesCompat.
     */
    public final boolean isFontAvailable(Context context) {
        Typeface typeface = null;
        int id = this.fontResourceId;
        if (id != 0) {
            if (!context.isRestricted()) {
                // getCachedFont returns only fonts that are already loaded, so this check does not
                // start a load.
                typeface = ResourcesCompat.getCachedFont(context, id);
            }
        }
        return typeface != null;
    }

    /**
     * Applies a font to textPaint at once, either the cached resource font or the fallback. In the
     * fallback case it also starts fetchFont with a TextAppearanceCallback, which applies the
     * paint again when a font is reported.
     */
    public final void applyFont(final Context context, final TextPaint textPaint, TextAppearanceFontCallback callback) {
        if (isFontAvailable(context)) {
            Typeface typeface = loadTypeface(context);
            applyToPaint(context, textPaint, typeface);
        } else {
            ensureTypeface();
            applyToPaint(context, textPaint, this.typeface);
            fetchFont(context, new TextAppearanceCallback(this, context, textPaint, callback));
        }
    }

    public final void applyToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        Configuration configuration = context.getResources().getConfiguration();
        // When this returns null, the typeface that was passed in is used unchanged.
        Typeface rebaseFontWeight = TypefaceUtils.maybeCopyWithFontWeightAdjustment(configuration, typeface);
        if (rebaseFontWeight != null) {
            typeface = rebaseFontWeight;
        }
        textPaint.setTypeface(typeface);
        // Finds the style bits the typeface lacks. With textStyle BOLD_ITALIC (3) and a plain
        // typeface (0), missingStyle is 3, so fake bold and a -0.25 skew are both set. With a
        // typeface that is already bold (1), missingStyle is 2, so only the skew is set.
        int missingStyle = this.textStyle & (~typeface.getStyle());
        textPaint.setFakeBoldText((missingStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((missingStyle & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    /**
     * Builds a fallback only when no typeface is set: first from fontFamilyName, then from the
     * generic family type, each combined with textStyle.
     */
    public final void ensureTypeface() {
        if (this.typeface == null) {
            String familyName = this.fontFamilyName;
            if (familyName != null) {
                this.typeface = Typeface.create(familyName, this.textStyle);
            }
        }
        if (this.typeface == null) {
            int familyType = this.fontFamilyType;
            // The mapping is 1 to sans serif, 2 to serif, 3 to monospace, and any other value to
            // the default typeface.
            if (familyType == 1) {
                this.typeface = Typeface.SANS_SERIF;
            } else if (familyType == 2) {
                this.typeface = Typeface.SERIF;
            } else if (familyType != 3) {
                this.typeface = Typeface.DEFAULT;
            } else {
                this.typeface = Typeface.MONOSPACE;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    /**
     * Loads the font resource synchronously and uses ensureTypeface when the font is missing or
     * fails to load. Every path that reaches the end marks the font resolved, so a second call
     * returns the stored typeface.
     */
    public final Typeface loadTypeface(Context context) {
        if (this.fontResolved) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface font = ResourcesCompat.getFont(context, this.fontResourceId);
                this.typeface = font;
                // A null font leaves typeface null here, and ensureTypeface below then fills it.
                if (font != null) {
                    this.typeface = Typeface.create(font, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
        }
        ensureTypeface();
        this.fontResolved = true;
        return this.typeface;
    }


    public final void applyTextAppearance(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        applyFont(context, textPaint, callback);
        ColorStateList textColors = this.textColor;
        // Opaque black is used when there is no text color. The color is
        // picked for the paint's current drawableState.
        textPaint.setColor(textColors != null ? textColors.getColorForState(textPaint.drawableState, textColors.getDefaultColor()) : Color.BLACK);
        ColorStateList shadowColors = this.shadowColor;
        // With no shadow color, the shadow layer gets color 0, which is fully transparent.
        int colorForState = shadowColors != null ? shadowColors.getColorForState(textPaint.drawableState, shadowColors.getDefaultColor()) : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorForState);
    }
}
