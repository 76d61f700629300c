/*
 * Claims an in-app purchase of one watchface. It sends the watchface id and the purchase receipt,
 * with platform "google", to the Parse cloud function "purchaseWatchface". doInBackground returns
 * the server's "purchased" value. It returns false when the task holds no watchface, when the
 * reply lacks that key, or when the call throws a ParseException. onPostExecute then starts
 * RemoteSyncService twice, first to resync My Watchfaces and then to resync transactions, whatever
 * the outcome.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClaimPurchaseTask extends CallbackTask<Void, Void, Boolean> {

    private final Context context;
    private final String receipt;
    private final String productId;
    /**
     * Holds at most one entry: the constructor's watchface, or nothing when that was null.
     */
    private final List<Watchface2> purchases;

    public ClaimPurchaseTask(Context context,
                             String receipt,
                             Watchface2 purchase,
                             String productId) {
        // Created before anything else, so the list is never null by the time doInBackground reads
        // it.
        this.purchases = new ArrayList<>();
        this.context = context;
        this.receipt = receipt;
        this.productId = productId;

        if(purchase != null) {
            purchases.add(purchase);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return claimPurchase(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        sendSyncIntents(aBoolean);
    }

    /**
     * Every path inside the loop returns, so at most one cloud call is made. Example: a reply
     * {"purchased": true} yields true, and a reply {} yields false.
     */
    protected Boolean claimPurchase(Void... v) {
        if(purchases != null && !purchases.isEmpty()) {
            // A single map is reused for the request; it is only ever filled once because the loop
            // returns on its first pass.
            Map<String, Object> params = new HashMap<>();

            // Only the first purchase is claimed.
            for(Watchface2 w : purchases) {
                params.put("watchfaceId", w.getId());
                params.put("receipt", receipt);
                params.put("platform", "google");

                Log.i(ClaimPurchaseTask.class.getSimpleName(), "Attempting to claim purchase [" + w.getId() + "]");

                // Attempt to process the claim.
                try {
                    HashMap<String, Object> result = ParseCloud.callFunction("purchaseWatchface", params);
                    // Logged at warning level even on success, and the message reads the
                    // "purchased" value before the null check below.
                    Log.w(ClaimPurchaseTask.class.getSimpleName(), "Purchase [" + w.getId() + "] validation returned successfully, result was [" + ((result!= null && result.containsKey("purchased"))? result.get("purchased") : "null") + "]");

                    if(result != null && result.containsKey("purchased")) {
                        // The value is cast to Boolean as sent. A key present with a null value
                        // makes the task return null rather than false.
                        return (Boolean)result.get("purchased");

                    } else {
                        Log.w(ClaimPurchaseTask.class.getSimpleName(), "Error while attempting to handle Claim result; result was null or did not contain a 'purchased' key.");
                        return false;
                    }

                } catch (ParseException e) {
                    Log.w(ClaimPurchaseTask.class.getSimpleName(), "Encountered a ParseException while attempting to validate purchase; returning false.", e);
                    return false;
                }
            }
        } else {
            Log.w(getClass().getSimpleName(), "Could not claim purchase, watchface was null.");
        }

        return false;
    }

    protected void sendSyncIntents(Boolean aBoolean) {
        // This runs from the overridden onPostExecute, so it calls the superclass handler itself
        // before starting the services.
        super.onPostExecute(aBoolean);

        if(context != null) {
            // Start the RemoteSyncService so that we can update our MyWatchfaces list with the
            // newly added watchface.
            Intent syncMyWatchfacesIntent = new Intent(context, RemoteSyncService.class);
            syncMyWatchfacesIntent.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");
            // Two separate startService calls are made, each with its own command. Unlike the add
            // and remove tasks, neither sets ShouldForceUpdate.
            context.startService(syncMyWatchfacesIntent);

            // Start the RemoteSyncService so that we can update the user's transactions.
            Intent syncTransactionsIntent = new Intent(context, RemoteSyncService.class);
            syncTransactionsIntent.putExtra("ExtraCMD", "CmdSyncParseTransactions");
            context.startService(syncTransactionsIntent);
        }
    }
}
