package com.ralvevan.facerrel.lib.f;

/**
 * Utility methods for scaling values to be compatible with a variety of screen sizes.
 */
public class ScaleUtils {
    /**
     * Divides the supplied value by the base screen width of the given scale type.
     *
     * @param value : The original px value, used as a scalar.
     * @param scaleType : The scale type to use.
     */
    public synchronized static float scaleToScreen(float value, ScaleType scaleType){
        // The result is a fraction of the base width. Example: 140 with SCALE_280 gives 0.5.
        float baseWidth;
        // A null scaleType throws a NullPointerException at the switch.
        switch (scaleType){
            //Base width of 280 pixels.
            case SCALE_280:
                baseWidth = 280f;
                break;
            //Base width of 320 pixels.
            default:
                // Every type other than SCALE_280 uses the 320 base.
                baseWidth = 320f;
                break;
        }
        return value / baseWidth;
    }
}
