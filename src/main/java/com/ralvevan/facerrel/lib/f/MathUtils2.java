/*
 * Clamps a value into a range whose bounds may come in either order, e.g. clamp(5, 10, 0) gives 5
 * and clamp(-3, 10, 0) gives 0.
 */
package com.ralvevan.facerrel.lib.f;

public class MathUtils2
{
    public static double clamp(double d, double min, double max) {
        double min2 = Math.min(min, max);
        max = Math.max(min, max);
        if (!(d <= min2)) {
            min2 = d;
        }
        if (!(min2 >= max)) {
            max = min2;
        }
        return max;
    }
}
