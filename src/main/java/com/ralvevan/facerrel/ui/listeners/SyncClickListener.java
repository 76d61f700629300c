package com.ralvevan.facerrel.ui.listeners;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.IabPurchaseListener;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.parse.ParseUser;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler that starts a Google Play purchase for a store collection; unlike
 * PurchaseClickListener it never falls back to a sync.
 */
public class SyncClickListener implements View.OnClickListener {

    private Activity activity;
    private ParseCollection item;
    private BillingManager purchaseManager;
    private IabPurchaseListener purchaseOptions;

    /**
     * Constructor.
     * @param activity The activity context.
     * @param faceData Item to be purchased.
     * @param purchaseManager Stored reference to the purchase manager.
     * @param purchaseOptions Listener to be updated on purchase flow events (if any).
     */
    public SyncClickListener(Activity activity, ParseCollection faceData, BillingManager purchaseManager, IabPurchaseListener purchaseOptions) {
        this.purchaseManager = purchaseManager;
        this.purchaseOptions = purchaseOptions;
        this.activity = activity;
        this.item = faceData;
    }

    @Override
    public void onClick(View v) {
        // Without an item or a billing manager the click is silently ignored.
        if ((item != null) && (purchaseManager != null)) {
            //Launch a purchase flow if we have the necessary details:
            String googlePlayId = item.getGooglePlayId();

            //Launch a new purchase flow:
            if ((googlePlayId != null) && !("".equals(googlePlayId))) {
                //Construct the developer payload:
                String uuid = UUID.randomUUID().toString();
                // The payload is built even if a put fails, so a partial JSON object may still be
                // sent.
                JSONObject payload = new JSONObject();
                try {
                    //Attempt to add the current user's objectID to the payload:
                    ParseUser currentUser = UserSession.getInstance().getUser();
                    if (currentUser != null) {
                        // The user ID is added only when a session user exists; anonymous
                        // purchases carry just the UUID.
                        payload.put("userID", currentUser.getObjectId());
                    }
                    // A fresh random UUID per click makes each purchase attempt distinguishable in
                    // the payload.
                    payload.put("transactionUUID", uuid);
                } catch (JSONException e) {
                    //Fail gracefully:
                    Log.w(PurchaseClickListener.class.getSimpleName(),
                            "Encountered an exception while attempting to build developer payload; no data will be sent.",
                            e);
                }

                //Launch the payment flow:
                purchaseManager.launchPurchaseFlow(
                        activity,
                        googlePlayId,
                        0,
                        purchaseOptions,
                        payload.toString());

            }
        }
    }

}
