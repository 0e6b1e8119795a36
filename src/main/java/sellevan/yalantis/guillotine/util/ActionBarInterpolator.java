/*
 * Maps animation progress through three quadratic segments joined at 0.375 and 0.625.
 */
package sellevan.yalantis.guillotine.util;

import android.animation.TimeInterpolator;

// Piecewise quadratic curve producing a two-bounce settle
public class ActionBarInterpolator implements TimeInterpolator {

    private static final float FIRST_BOUNCE_PART = 0.375f;
    private static final float SECOND_BOUNCE_PART = 0.625f;

    @Override
    public float getInterpolation(float t) {
       
        if (t < FIRST_BOUNCE_PART) {
            // Rises from 0 to 1 at t=0.1875, back to 0 at t=0.375.
            return (-28.4444f * t * t) + (10.66667f * t);
        }
       
        if (t < SECOND_BOUNCE_PART) {
            // Dips to about -0.333 at t=0.5, back to 0 at t=0.625.
            return (21.33312f * t * t) - (21.33312f * t) + 4.99995f;
        }
        
        // Peaks near 0.333 at t=0.8125 and returns to 0 at t=1.
        return (-9.481481f * t * t) + (15.40741f * t) - (5.925926f);
    }
}
