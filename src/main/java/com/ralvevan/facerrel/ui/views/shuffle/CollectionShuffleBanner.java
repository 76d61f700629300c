package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;
import com.ralvevan.facerrel.sync.local.cycler.task.FallbackLoaderFactory;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customized banner allowing the user to Enable or Disable subscription to the currently-viewed collection.
 */
public class CollectionShuffleBanner extends ShuffleBanner {

    /**
     * The task used to shuffle a face from this collection.
     */
    private static final FallbackLoaderFactory syncer = new FallbackLoaderFactory();

    /**
     * The Collection that this view is currently representing. Used to check the user's subscription options.
     */
    ParseCollection storeCollection;

    /**
     * The CallBack task used to shuffle a random face from this collection.
     */
    private TaskRunner<String, Void, Boolean> task;

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public CollectionShuffleBanner(Context context) {
        // The base constructor already inflates and applies state while storeCollection is still
        // null.
        super(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public CollectionShuffleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public CollectionShuffleBanner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Setup this view with the given store collection.
     *
     * @param storeCollection The Collection that this view is currently representing. Used to check the user's subscription options.
     */
    public synchronized void setStoreCollection(ParseCollection storeCollection) {
        // Reapplies the banner state now that the cycle ID is known.
        this.storeCollection = storeCollection;
        this.setupSubscribeOptions(this.getContext());
    }

    @Override
    protected void inflateLayout(Context context) {
        // inflateLayout runs from the base constructor, so fields set in this class are still at
        // their defaults here.
        super.inflateLayout(context);
        this.initializeTask(context);
        this.setupSubscribeOptions(context);
    }

    /**
     * Creates the shuffle task once an Activity context is available.
     */
    protected void initializeTask(Context context) {
        // Without an Activity context no task is made and clicks end in the log branch.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            SyncingDialogFragment dialog = SyncingDialogFragment.newInstance(activity, activity);
            // The task is created once; repeated calls leave the first one in place.
            if (this.task == null && dialog != null) {
                this.task = new CollectionShuffleTask(this, syncer, dialog);
                this.task.setActivity(activity);
            }
        }
    }

    /**
     * Used to get the ID for the cycle.
     */
    @Override
    protected synchronized String getCycleID() {
        // The collection ID is used directly as the cycle ID, unlike the author and user banners
        // which wrap their IDs.
        return this.storeCollection != null ? this.storeCollection.getId() : null;
    }

    @Override
    protected void syncRandomFace(Context context) {

        //Ensure that a task is initialized
        this.initializeTask(context);

        //Check for nulls
        if (context != null && this.storeCollection != null) {

            //Grab the current cycle ID
            String currentCycleId = CyclerSettings.getInstance(context).getCycleId();

            //Is the task ready, and is this collection different from the current cycle?
            if (this.task != null && !this.storeCollection.getId().equals(currentCycleId)) {

                //Run the shuffling sync task
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(true);
                options.setVibrateOnCompletion(true);
                // The static factory is shared across instances, so concurrent banners overwrite
                // each other's context and options.
                syncer.setContext(context);
                syncer.setCallback(options);
                this.task.execute(this.storeCollection.getId());

                //Track this event
                AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
                JSONObject properties = new JSONObject();
                try {
                    properties.put("Collection ID", this.storeCollection.getId());
                    properties.put("Collection Name", this.storeCollection.getTitle());
                } catch (JSONException e) {
                    Log.w(CyclerSettings.class.getSimpleName(),
                            "Unable to build Analytics properites object for event [Activated Shuffle Collection]");
                }
                // Tracked even if the property object is incomplete after a JSONException.
                tracker.trackEventWithProperties("Activated Shuffle Collection", properties);

                Log.e(CollectionShuffleBanner.class.getSimpleName(), "Synced a random face, a sync dialog should have been shown on the phone.");

            } else {
                // Also logged when the collection is already the current cycle, not only when the
                // task is null.
                Log.e(CollectionShuffleBanner.class.getSimpleName(), "syncRandomCollectionItemTask was null; unable to immediately sync a face.");
            }

        }

    }


}
