/*
 * Converts dp to pixels by the display density; for example, 16 dp at density 2.0 gives 32 px.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.Context;

public class DensityHelper {

    public static float dpToPx(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
