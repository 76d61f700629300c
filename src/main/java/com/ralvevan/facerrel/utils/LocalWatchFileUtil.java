package com.ralvevan.facerrel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LocalWatchFileUtil {

    public static final String ACTION_WATCHNAMES_RETRIEVED = "actionWatchNamesRetrieved";
    public static final String EXTRA_WATCHFACE_NAMES = "extraWatchfaceNames";

    private Context context;

    private BroadcastReceiver watchnamesRetrievedReceiver;
    private OnWatchNamesRetrievedListener onWatchNamesRetrievedListener;

    /**
     * The receiver is registered here, at construction, not when getWatchNames is called.
     */
    public LocalWatchFileUtil(Context context) {
        this.context = context;
        // The receiver unregisters itself on the first broadcast it gets, so each instance
        // delivers at most one result.
        watchnamesRetrievedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After this, later broadcasts for this instance are ignored, and a second
                // getWatchNames call on the same instance gets no answer.
                LocalWatchFileUtil.this.context.unregisterReceiver(this);
                if(intent.getAction().equals(ACTION_WATCHNAMES_RETRIEVED)) {
                    handleWatchfaceNameIntent(intent);
                }
            }
        };
        this.context.registerReceiver(watchnamesRetrievedReceiver, new IntentFilter(ACTION_WATCHNAMES_RETRIEVED));
    }

    /**
     * Read the retrieved watchface names from the intent and pass them to the
     * onWatchNamesRetrievedListener.
     *
     * @param intent broadcast carrying the watchface names
     */
    private void handleWatchfaceNameIntent(Intent intent) {
        // The names may be null if the broadcast carries no such extra, and the listener must cope
        // with that.
        String[] watchfaceNames = intent.getStringArrayExtra(EXTRA_WATCHFACE_NAMES);
        // If the listener was never set, the received names are dropped.
        if(onWatchNamesRetrievedListener != null) {
            onWatchNamesRetrievedListener.onWatchNamesListRetrieved(watchfaceNames);
        }
    }

    /**
     * Query the local filesystem for a list of the installed custom Facer watchfaces.
     * The search runs in LocalWatchFileService; the result is delivered via the
     * onWatchNamesRetrievedListener.
     * @param listener callback for the retrieved names
     */
    public void getWatchNames(OnWatchNamesRetrievedListener listener) {
        // A null listener starts nothing, since no one would receive the result.
        if(listener != null)
        {
            //Step 1: Create callback ref.
            onWatchNamesRetrievedListener = listener;

            //Step 2: Start the service that retrieves the watchface names
            Intent watchfaceIntent = new Intent(context, LocalWatchFileService.class);
            context.startService(watchfaceIntent);
        }
    }

    public interface OnWatchNamesRetrievedListener {
        void onWatchNamesListRetrieved(String[] watchfaceNames);
    }
}
