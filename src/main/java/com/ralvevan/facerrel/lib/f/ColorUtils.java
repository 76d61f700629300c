/*
 * Converts between color ints and strings and shifts a color's lightness. Parsing tries Android
 * color syntax first, then a decimal integer, and falls back to 0 for null or unparseable text.
 */
package com.ralvevan.facerrel.lib.f;

import android.graphics.Color;

/**
 * Utility class for color string handling.
 */
public class ColorUtils {
    public static final int BLACK = parseColor("#000000");

    public static String toHex(int color) {
        // Masking drops the alpha byte, so 0x80FF0000 becomes "#FF0000", always as six uppercase
        // hex digits.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static int parseColor(String data) {
        int color = 0;
        if (data != null) {
            try {
                color = Color.parseColor(data);
            } catch (IllegalArgumentException e) {
                try{
                    color = Integer.parseInt(data);
                } catch (NumberFormatException e2){
                    //Unparseable values fall back to 0.
                }
            }
        }
        return color;
    }

    public static int adjustLightness(int color, float amount){
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        // The shift is added to lightness in HSL space, and hue and saturation are kept.
        hsl[2] = hsl[2] + amount;
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }
}
