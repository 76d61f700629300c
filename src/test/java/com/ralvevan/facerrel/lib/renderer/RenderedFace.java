/*
 * Shared fixtures for the two renderer tests: one layer list that both render chains can load, a
 * helper that draws a view at a fixed size, and a pixel counter used to check a colour's presence
 * or absence.
 */
package com.ralvevan.facerrel.lib.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * One face for both render chains, and what they draw of it.
 */
class RenderedFace {

    /** A green circle shown in every mode, a red image in standard, blue text in detailed. */
    static final String LAYERS = "["
            + "{'type':'shape','shape_type':0,'shape_opt':0,'x':160,'y':160,'radius':40,'r':0,"
            + "'color':" + Color.GREEN + ",'opacity':100,'low_power':true},"
            + "{'type':'image','hash':'red.png','x':0,'y':0,'width':100,'height':100,'r':0,"
            + "'alignment':0,'opacity':100,'state_active_2':false},"
            + "{'type':'text','text':'8888','x':20,'y':270,'size':60,'r':0,'color':" + Color.BLUE
            + ",'opacity':100,'state_active_1':false,'state_active_2':true}]";

    /**
     * Visits every pixel and counts those whose ARGB value equals color exactly, so blended edge
     * pixels in an in-between shade are not counted.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    static Bitmap draw(View renderer) {
        // 320×320 matches the coordinates in LAYERS, with the circle's centre (160,160) in the
        // middle.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The view is laid out before drawing so it has a size; a view that was never laid out is
        // 0×0.
        renderer.layout(0, 0, 320, 320);
        renderer.draw(new Canvas(bitmap));
        return bitmap;
    }
}
