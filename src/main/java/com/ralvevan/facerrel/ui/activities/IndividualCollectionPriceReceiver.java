package com.ralvevan.facerrel.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.model.store.ParseCollection;

/**
 * A broadcast receiver to handle price update information for the
 * current collection displayed by the individual collection activity.
 */
class IndividualCollectionPriceReceiver extends BroadcastReceiver {

    /**
     * Parent activity
     */
    final IndividualCollectionActivity activity;

    /**
     * Collection for which this receiver should fetch all price
     * updates.
     */
    final ParseCollection collection;

    /**
     * Main constructor
     *
     * @param a Parent activity
     * @param c Collection whose price updates are handled
     */
    IndividualCollectionPriceReceiver(IndividualCollectionActivity a,
                                      ParseCollection c) {
        super();
        this.activity = a;
        this.collection = c;
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        // A null action would throw here; only the two named actions are handled and others are
        // ignored.
        if (intent.getAction().equals("actionPricesSynced")) {
            // Prices were synced, load the price for this collection.
            IndividualCollectionPriceReceiver.this.activity.loadPrice(IndividualCollectionPriceReceiver.this.collection.getGooglePlayId());
        } else if (intent.getAction().equals("actionPriceFetchedTaskComplete")) {
            // The fetched price is keyed by the Google Play id; if that key is missing the price
            // is null and showPrice still gets it.
            String price = intent.getStringExtra(IndividualCollectionPriceReceiver.this.collection.getGooglePlayId());
            IndividualCollectionPriceReceiver.this.activity.showPrice(price);
        }
    }
}
