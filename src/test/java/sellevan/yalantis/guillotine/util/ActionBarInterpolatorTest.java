/*
 * Samples ActionBarInterpolator at seven inputs and checks each output to within 0.001: it starts
 * and ends at 0, peaks at 1, dips to -0.333 and rises to 0.333.
 */
package sellevan.yalantis.guillotine.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ActionBarInterpolatorTest {

    @Test
    public void bouncesThroughThePointsItsCommentsName() {
        ActionBarInterpolator interpolator = new ActionBarInterpolator();
        float[][] points = {{0f, 0f}, {0.1875f, 1f}, {0.375f, 0f}, {0.5f, -0.333f}, {0.625f, 0f},
                {0.8125f, 0.333f}, {1f, 0f}};
        for (float[] point : points) {
            assertEquals("at " + point[0], point[1], interpolator.getInterpolation(point[0]), 0.001f);
        }
    }
}
