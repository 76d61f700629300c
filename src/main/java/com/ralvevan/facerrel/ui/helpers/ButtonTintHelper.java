/*
 * Tints an AppCompat button's background with one color by wrapping it in a single-entry
 * ColorStateList and setting that as the support background tint.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;

public class ButtonTintHelper {

    public static void applyTint(final Context context, final AppCompatButton button, final int color)
    {
        final int[][] states = new int[][] {{0}};
        // The color argument is a color resource ID, which is resolved here to an ARGB value.
        final int[] colors = new int[] { ContextCompat.getColor(context, color) };
        final ColorStateList colorStateList = new ColorStateList(states, colors);
        button.setSupportBackgroundTintList(colorStateList);
    }
}
