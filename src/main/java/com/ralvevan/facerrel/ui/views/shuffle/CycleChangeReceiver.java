package com.ralvevan.facerrel.ui.views.shuffle;

import com.ralvevan.facerrel.sync.local.cycler.StartedCyclingReceiver;

/**
 * Receives notice from the Cycler that cycling has started.
 */
class CycleChangeReceiver extends StartedCyclingReceiver {

    final ShuffleBanner banner;

    /**
     * Constructor assigning the banner this receiver updates.
     *
     * @param view The Subscribe Options view to update.
     */
    CycleChangeReceiver(ShuffleBanner view) {
        super();
        this.banner = view;
    }

    /**
     * @param cycleId The ID for the list of watchfaces that will be cycled.
     */
    @Override
    protected void onCycleStarted(String cycleId) {
        // The started cycle's ID is ignored; the banner recomputes its own state from
        // CyclerSettings.
        this.banner.setupSubscribeOptions(this.banner.getContext());
    }
}
