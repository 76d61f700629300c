/*
 * Gives tooltip dialogs a translucent, title-less theme so the screen behind stays visible.
 */
package com.ralvevan.facerrel.ui.views.tooltip;

import android.app.Dialog;
import android.content.Context;

public abstract class TooltipDialogBase extends Dialog {
    public TooltipDialogBase(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
