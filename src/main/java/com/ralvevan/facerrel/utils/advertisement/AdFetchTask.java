/*
 * Runs an advertisement lookup off the main thread and hands a found ad back to its AdManager. The
 * result step stores the ad on the manager and then broadcasts, and the manager's receiver answers
 * that broadcast by showing the ad.
 */
package com.ralvevan.facerrel.utils.advertisement;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralvevan.facerrel.model.ImmutableAdvertisement;

class AdFetchTask extends AsyncTask<String, Void, ImmutableAdvertisement> {

    final AdManager manager;

    AdFetchTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    protected ImmutableAdvertisement doInBackground(String... watchfaceIds) {
        return fetchAd(watchfaceIds);
    }

    @Override
    protected void onPostExecute(ImmutableAdvertisement advertisement) {
        deliverAd(advertisement);
    }

    protected ImmutableAdvertisement fetchAd(String... watchfaceIds) {

        // A fresh lookup processor with no callbacks is used only for its findAd method.
        AdLookupTask task = new AdLookupTask(null, null);
        ImmutableAdvertisement output = null;

        try {
            // Only the first ID is used; an empty argument array throws, and the catch turns that
            // into a null result.
            output = task.findAd(watchfaceIds[0]);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    protected void deliverAd(ImmutableAdvertisement advertisement) {

        if(advertisement != null) {

            manager.pendingAd = advertisement;
            manager.context.sendBroadcast(new Intent("actionAdvertisementReceived"));
        }
    }
}
