package com.ralvevan.facerrel.ui.views.shuffle;

import com.ralvevan.facerrel.sync.local.cycler.StoppedCyclingReceiver;

/**
 * Receives notice from the Cycler that cycling has stopped.
 */
class CycleStatusReceiver extends StoppedCyclingReceiver {

    final ShuffleBanner banner;

    /**
     * Constructor assigning the banner this receiver updates.
     *
     * @param view The Subscribe Options view to update.
     */
    CycleStatusReceiver(ShuffleBanner view) {
        super();
        this.banner = view;
    }

    /**
     * @param cycleId The ID for the list of watchfaces that was cycled.
     */
    @Override
    protected void onCycleStopped(String cycleId, boolean cyclerHasMoreItems) {
        // Refreshes for any stopped cycle, ignoring which ID stopped and whether more items
        // remain.
        this.banner.setupSubscribeOptions(this.banner.getContext());
    }

}
