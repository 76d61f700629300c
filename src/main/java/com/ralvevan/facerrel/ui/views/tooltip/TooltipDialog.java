/*
 * Shows a ToolTipView in a translucent dialog that closes when the tooltip is tapped. show() waits
 * for the anchor's next global layout. The view is built in onCreate during the real show, so it
 * reads the anchor's laid-out screen position.
 */
package com.ralvevan.facerrel.ui.views.tooltip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

public class TooltipDialog extends TooltipDialogBase {
    private ToolTipBuilder builder;
    View anchorView;

    public TooltipDialog(ToolTipBuilder builder) {
        super(builder.getContext());
        this.builder = builder;
        anchorView = builder.getAnchorView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolTipView tooltip = builder.build();

        setContentView(tooltip);
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not show the dialog again.
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TooltipDialog.super.show();
            }
        });
    }
}
