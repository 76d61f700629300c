/*
 * Click handler that ShuffleBanner attaches while its cycle is active; it asks CyclerService to
 * stop cycling the banner's cycle ID.
 */
package com.ralvevan.facerrel.ui.views.shuffle;

import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.sync.local.cycler.CyclerService;

/**
 * Turns off cycling for the appropriate collection.
 */
class StopCyclingListener implements View.OnClickListener {

    final ShuffleBanner banner;

    StopCyclingListener(ShuffleBanner view) {
        super();
        this.banner = view;
    }

    @Override
    public void onClick(View v) {

        //Notify the cycler service to stop cycling
        Intent intent = new Intent(this.banner.getContext(), CyclerService.class);
        intent.setAction("CyclerService.ActionStopCycling");
        // The cycle ID is read at click time, not when the listener was created.
        intent.putExtra("CycleIDExtra", this.banner.getCycleID());
        this.banner.getContext().startService(intent);

    }
}
