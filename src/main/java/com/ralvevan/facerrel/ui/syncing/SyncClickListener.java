/*
 * Click listener on the syncer image that asks the owning dialog to finish its animation.
 */
package com.ralvevan.facerrel.ui.syncing;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
    final SyncingDialogFragment owner;

    SyncClickListener(SyncingDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishAnimation();
    }
}
