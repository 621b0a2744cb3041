package app.interpolator;

import android.view.animation.Interpolator;

// This interpolator is designed to accept a float array of values, and spread these
// equally over the interpolation time-scale
public abstract class FloatArrayInterpolator implements Interpolator {
    public final float STEP;
    public final float[] VALUES;

    public FloatArrayInterpolator(float[] values) {
        // Width of one section. Five values give four sections and STEP 0.25.
        STEP = 1 / ((float) values.length - 1);
        VALUES = values;
    }

    @Override
    public final float getInterpolation(float x) {
        // Inputs at or outside the ends map to exactly 0 and 1, whatever the first and last values
        // are.
        if (x >= 1) {
            return 1;
        } else if (x <= 0) {
            return 0;
        } else {
            int sections = VALUES.length - 1;
            // The clamp keeps lowerIndex + 1 in range. For five values and x = 0.6: lowerIndex 2,
            // minLimit 0.5, fraction 0.4.
            int lowerIndex = Math.min((int) (x * sections), sections - 1);
            float minLimit = lowerIndex * STEP;
            return (VALUES[lowerIndex + 1] - VALUES[lowerIndex])
                    * ((x - minLimit) / STEP) + VALUES[lowerIndex];
        }
    }
}
