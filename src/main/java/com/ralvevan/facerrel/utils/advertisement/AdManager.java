/*
 * Loads and displays an advertisement for a target ID in an AdView. loadAd records the target and
 * view and starts a background fetch. On success the fetch stores the ad in pendingAd and
 * broadcasts, and the receiver registered in the constructor passes the ad to showAd. stop
 * unregisters that receiver and cancels any fetch in flight.
 */
package com.ralvevan.facerrel.utils.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.ralvevan.facerrel.model.ImmutableAdvertisement;
import com.ralvevan.facerrel.ui.views.AdView;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    Context context;

    private String targetId;
    private AdView view;

    private AdFetchTask fetchTask;
    private BroadcastReceiver receiver;

    /**
     * Set by the fetch task just before its broadcast and read by the receiver; it keeps the last
     * ad found even across later loads.
     */
    ImmutableAdvertisement pendingAd;

    public AdManager(Context context) {
        this.context = context;
        this.receiver = new AdReceiver(this);
        this.context.registerReceiver(receiver, new IntentFilter("actionAdvertisementReceived"));
    }

    public static List<String> liveStatuses() {

        List<String> statuses = new ArrayList<>();

        statuses.add("live");

        return statuses;
    }

    public void loadAd(String targetId, AdView view) {

        this.targetId = targetId;
        this.view = view;

        fetchTask = new AdFetchTask(this);
        fetchTask.execute(targetId);
    }

    final void showAd(ImmutableAdvertisement ad) {

        if(view != null) {
            view.setAdvertisement(ad, targetId);
        }
    }

    public void stop() {

        if(receiver != null) {

            try {
                // The receiver field is not cleared, so a second stop makes unregister throw,
                // which is logged and ignored.
                context.unregisterReceiver(receiver);
            } catch(IllegalArgumentException e) {
                Log.d(AdManager.class.getSimpleName(), "Unregister receiver not necessary");
            }
        }

        if(fetchTask != null) {
            fetchTask.cancel(true);
        }
    }
}
