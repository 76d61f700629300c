/*
 * Builds a closed regular-polygon Path around a center point, with coordinates divided by a
 * multiply factor and then multiplied by a scale.
 */
package com.ralvevan.facerrel.lib;

import android.graphics.Path;

public class ShapeHelper {

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_SQUARE = 1;
    public static final int SHAPE_POLYGON = 2;
    public static final int SHAPE_LINE = 3;
    public static final int SHAPE_TRIANGLE = 4;

    public static Path calculatePolygonPoints(int sides, int radius, int mX, int mY, float mMultiplyFactor, float scale) {

        Path mPath = new Path();
        double t = 2 * Math.PI / sides;

        double xtemp = 0;
        double ytemp = 0;

        for (int i = 1; i <= sides; i++) {
            // Vertex i sits at angle t*i, with sin for x and cos for y. With 4 sides, radius 10,
            // center (50,50) and both factors 1, the vertices are (60,50), (50,40), (40,50) and
            // (50,60).
            double x = (mX/mMultiplyFactor) + ((radius / mMultiplyFactor) * ((double) Math.sin(t * i)));
            double y = (mY/mMultiplyFactor) + ((radius / mMultiplyFactor) * ((double) Math.cos(t * i)));
            if (i == 1) {
                mPath.moveTo(((float) x * scale), ((float) y * scale));

                xtemp = x;
                ytemp = y;
            } else {
                mPath.lineTo(((float) x * scale), ((float) y * scale));
            }
        }
        // The path returns to the first vertex before close. If sides is 0 or less, the loop never
        // runs and only this line to (0,0) is added.
        mPath.lineTo(((float) xtemp * scale), ((float) ytemp * scale)); // ends off the drawing
        mPath.close();
        return mPath;
    }
}
