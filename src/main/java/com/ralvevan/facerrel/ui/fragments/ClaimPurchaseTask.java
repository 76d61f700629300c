package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ClaimWatchfacePurchaseTask} that logs the result of the claim attempt and reports it
 * to analytics once it has finished.
 *
 * @see PurchaseTaskFactory
 */
class ClaimPurchaseTask extends com.ralvevan.facerrel.sync.task.ClaimPurchaseTask {

    /**
     * A reference to the {@link PurchaseTaskFactory} instance that created this task.
     */
    final PurchaseTaskFactory fragment;

    /**
     * Instantiates a new ClaimPurchaseTask.
     *
     * @param owner    A reference to the {@link PurchaseTaskFactory} that created this task.
     * @param context  A reference to an Android Context.
     * @param skuId    The SKU of the purchase being claimed.
     * @param watchec2 The {@link Watchface2} associated with the given SKU.
     * @param data     The developer payload of the purchase.
     */
    ClaimPurchaseTask(final PurchaseTaskFactory owner,
            final Context context, final String skuId, final Watchface2 watchec2,
            final String data) {
        // The owner is stored only after the superclass constructor has run, so nothing the
        // superclass does while constructing can reach the fragment field.
        super(context, skuId, watchec2, data);
        fragment = owner;
    }

    /**
     * Passes the result of the task on to {@link #sendSyncIntents(Boolean)}.
     *
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(final Boolean result) {
        sendSyncIntents(result);
    }

    /**
     * Logs the result of the claim attempt and reports it to analytics.
     *
     * @param wasSuccessful true if the purchase claim was successful, false if an error occured.
     */
    @Override
    protected void sendSyncIntents(final Boolean wasSuccessful) {
        // The superclass sync broadcasts go out before the logging and analytics below, so a
        // failure in either of those cannot hold them back.
        super.sendSyncIntents(wasSuccessful);

        // The payload is written out as the text "null" when absent, so the log line is still
        // produced.
        Log.w(WatchfaceDetailFragment.class.getSimpleName(),
                "Finished Claim Purchase attempt for watchface [" + fragment.watchface.getId()
                        + "] with wasSuccessful [" + wasSuccessful + "], and payload ["
                        + (fragment.message != null ? fragment.message : "null") + "]");

        // A failed put is only printed; the event below is tracked with whatever properties were
        // added before the failure.
        JSONObject props = new JSONObject();
        try {
            props.put("watchfaceId", fragment.watchface.getId());
            props.put("watchfaceGooglePlayId", fragment.watchface.getGooglePlayId());
            props.put("watchfaceTitle", fragment.watchface.getDisplayTitle());
            props.put("wasSuccessful", wasSuccessful);
            // A null payload removes the key rather than storing a JSON null, so the event may
            // have no developerPayload at all.
            props.put("developerPayload", fragment.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The tracker is looked up through the owner's fragment on every call, so that fragment
        // must still be reachable when the task finishes.
        AnalyticsTracker.getInstance(fragment.fragment.getActivity())
                .trackEvent(null, "WatchFace Purchase Claimed", null, null, props);
    }
}
