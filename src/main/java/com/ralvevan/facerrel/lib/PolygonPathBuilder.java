package com.ralvevan.facerrel.lib;

import android.graphics.Path;

/**
 * Class which is used to draw a regular polygon Path object for rendering on screen.
 */
public class PolygonPathBuilder {

    /**
     * Build a polygon with any desired number of sides, and a given set of parameters.
     *
     * @param sides     Number of desired sides. For example, "7" to draw a heptagon.
     * @param radius    Base radius (will be adjusted to scale)
     * @param x         X-position to draw at (will be adjusted to scale)
     * @param y         Y-position to draw at (will be adjusted to scale)
     * @param origScale Scale the given radius and position are expressed in
     * @param scale     Scale to draw at
     * @return Path for drawing this shape within a canvas
     */
    public static Path build(int sides, int radius, int x, int y, float origScale, float scale) {
        Path returnPath = new Path();
        double x_linePrev = 0.00, y_linePrev = 0.00;
        // Each vertex is 2π/sides radians further round; with 4 sides that is π/2 per step. Zero
        // sides divides by zero, giving an infinite angle and NaN coordinates.
        double angle = 2.00 * Math.PI / (double) sides;
        for (int i = 1; i <= sides; i++) {
            double angle_i = angle * (double) i;
            // Sine gives x and cosine gives y, so the last vertex (i == sides, angle 2π) sits
            // directly below the centre in screen coordinates, at (x, y + radius) before scaling.
            double x_line = x / origScale + (radius / origScale) * Math.sin(angle_i);
            double y_line = y / origScale + (radius / origScale) * Math.cos(angle_i);
            if (i == 1) {
                // Positions are divided by origScale and then multiplied by scale; for example x =
                // 100 with origScale 2 and scale 3 lands at 150.
                returnPath.moveTo((float) x_line * scale, (float) y_line * scale);
                // Remember the first vertex so the outline can return to it
                x_linePrev = x_line;
                y_linePrev = y_line;
            } else {
                returnPath.lineTo((float) x_line * scale, (float) y_line * scale);
            }
        }
        // Returns to the first vertex explicitly before close(), so the outline ends where it
        // began.
        returnPath.lineTo((float) x_linePrev * scale, (float) y_linePrev * scale);
        returnPath.close();
        return returnPath;
    }
}
