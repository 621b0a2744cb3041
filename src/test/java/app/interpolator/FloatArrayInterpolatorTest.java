/*
 * Checks that FloatArrayInterpolator treats its table as equally spaced samples over 0 to 1 and
 * interpolates linearly between them.
 */
package app.interpolator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatArrayInterpolatorTest {

    static final class Table extends FloatArrayInterpolator {
        Table() {
            super(new float[] {0f, 0.5f, 0.6f, 0.9f, 1f});
        }
    }

    @Test
    public void interpolatesLinearlyBetweenTableValues() {
        Table table = new Table();
        // With five values the samples sit at 0, 0.25, 0.5, 0.75 and 1, and input below 0 gives
        // the first value.
        assertEquals(0f, table.getInterpolation(-1f), 0f);
        assertEquals(0.25f, table.getInterpolation(0.125f), 1e-6f);
        // 0.6 lies 40% of the way from 0.5 to 0.75, so 0.6 + 0.4 × (0.9 − 0.6) = 0.72.
        assertEquals(0.72f, table.getInterpolation(0.6f), 1e-6f);
        assertEquals(0.95f, table.getInterpolation(0.875f), 1e-6f);
        assertEquals(1f, table.getInterpolation(1f), 0f);
    }
}
