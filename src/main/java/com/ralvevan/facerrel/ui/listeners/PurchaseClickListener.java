package com.ralvevan.facerrel.ui.listeners;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.IabPurchaseListener;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.parse.ParseUser;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchases a watchface, or syncs it instead when it is already owned or the build is prelive or
 * admin.
 */
public class PurchaseClickListener extends WatchfaceSyncListener {

    private final BillingManager purchaseManager;
    private final IabPurchaseListener purchaseOptions;

    private final Activity activity2;

    /**
     * Constructor.
     *
     * @param faceData        WatchfaceMetadata instance to be synced.
     * @param purchaseManager Stored reference to the purchase manager.
     * @param purchaseOptions Listener to be updated on purchase flow events (if any).
     */
    public PurchaseClickListener(Activity activity, Watchface2 faceData, BillingManager purchaseManager, IabPurchaseListener purchaseOptions) {
        // The parent builds the sync loader here, so watchface must be non-null at construction.
        super(activity, faceData);
        this.purchaseManager = purchaseManager;
        this.purchaseOptions = purchaseOptions;
        this.activity2 = activity;
    }

    @Override
    public void onClick(View v) {
        // The parent constructor already dereferenced watchface, so this check only guards a null
        // that got past it.
        if (watchface != null) {
            //Attempt a sync instead of a purchase if this item has already been purchased and
            //we have IDs cached; otherwise, launch a purchase flow:
            if ((WatchfaceIdCache.getInstance().containsWatchfaceId(watchface.getId())) || (PreliveAdminCheck.isPreliveOrAdminBuild())) {
                //Begin sync:
                super.onClick(v);
            } else if ((purchaseManager != null)) {
                //Launch a purchase flow if we have the necessary details:
                String googlePlayId = watchface.getGooglePlayId();

                //Launch a new purchase flow:
                if ((googlePlayId != null) && !("".equals(googlePlayId))) {
                    //Construct the developer payload:
                    String uuid = UUID.randomUUID().toString();
                    // A null or empty Google Play ID means the face cannot be bought, so nothing
                    // happens.
                    JSONObject payload = new JSONObject();
                    try {
                        //Attempt to add the current user's objectID to the payload:
                        ParseUser currentUser = UserSession.getInstance().getUser();
                        if (currentUser != null) {
                            // Only present when a user is signed in.
                            payload.put("userID", currentUser.getObjectId());
                        }
                        // A new UUID on every click, so repeated attempts produce different
                        // payloads.
                        payload.put("transactionUUID", uuid);
                    } catch (JSONException e) {
                        //Fail gracefully:
                        Log.w(PurchaseClickListener.class.getSimpleName(),
                                "Encountered an exception while attempting to build developer payload; no data will be sent.",
                                e);
                    }

                    //Launch the payment flow:
                    purchaseManager.launchPurchaseFlow(
                            activity2,
                            googlePlayId,
                            0,
                            purchaseOptions,
                            payload.toString());
                    // start WatchFace Purchase event
                    JSONObject eventProperties = new JSONObject();
                    // The analytics event is sent after the purchase flow launches and does not
                    // wait for its outcome.
                    try {
                        eventProperties.put("watchfaceId", watchface.getId());
                        // The JSON object itself is nested, not its string form.
                        eventProperties.put("developerPayload", payload);
                        // Assumes the activity is a WatchfaceDetailActivity; any other activity
                        // throws ClassCastException here.
                        eventProperties.put("origin", ((WatchfaceDetailActivity) activity2).getOrigin());

                    } catch (JSONException e) {
                        // A failed put still lets the event be tracked with whatever properties
                        // were added.
                        e.printStackTrace();
                    }
                    // Tracked whether or not the purchase completes.
                    AnalyticsTracker.getInstance(activity2).trackEvent(null, "WatchFace Purchase Started", null, null, eventProperties);
                }
            }
        }
    }
}
