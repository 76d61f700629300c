package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;
import com.ralvevan.facerrel.sync.local.cycler.task.CycleSyncTask;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shuffle banner that cycles through the faces in the current user's watchbox.
 */
public class WatchboxShuffleBanner extends ShuffleBanner {

    /**
     * The task used to shuffle a face from the watchbox.
     */
    private static final CycleSyncTask syncer = new CycleSyncTask();

    /**
     * The CallBack task used to shuffle a random face from the watchbox.
     */
    private TaskRunner<Void, Void, Boolean> task;

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public WatchboxShuffleBanner(Context context) {
        // The base constructor inflates and applies state using this class's overrides.
        super(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public WatchboxShuffleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public WatchboxShuffleBanner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void inflateLayout(Context context) {
        super.inflateLayout(context);
        // Creating the task before the state is applied makes it available to the first click.
        this.initializeTask(context);
        this.setupSubscribeOptions(context);
    }

    /**
     * Creates the shuffle task once an Activity context is available.
     */
    protected synchronized void initializeTask(Context context) {
        // The syncing dialog needs an Activity; any other context leaves the task null.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            SyncingDialogFragment dialog = SyncingDialogFragment.newInstance(activity, activity);
            // The task is created at most once per banner.
            if (this.task == null && dialog != null) {
                this.task = new WatchboxCycleTask(this, syncer, dialog);
                this.task.setActivity(activity);
            }
        }
    }

    /**
     * Used to get the ID for the cycle.
     */
    @Override
    protected synchronized String getCycleID() {
        ParseUser currentUser = UserSession.getCurrentUser();
        // With nobody signed in there is no watchbox cycle and the banner cannot sync.
        return currentUser != null ? CyclerSettings.watchboxId(currentUser.getObjectId()) : null;
    }

    @Override
    protected void syncRandomFace(Context context) {

        //Ensure that a task is initialized
        this.initializeTask(context);

        //Check for nulls
        if (context != null) {

            //Grab the current cycle ID
            String currentCycleId = CyclerSettings.getInstance(context).getCycleId();
            // Compared with the current cycle so an active watchbox is not restarted.
            String cycleId = this.getCycleID();

            //Is the task ready, and is this cycle different from the current one?
            if (this.task != null && cycleId != null && !cycleId.equals(currentCycleId)) {

                //Run the shuffling sync task
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(true);
                options.setVibrateOnCompletion(true);
                // The sync task is static and shared by all watchbox banners.
                syncer.setContext(context);
                syncer.setCycleOptions(options);
                // Runs with no argument; the watchbox is resolved from state held outside this
                // call.
                this.task.execute();

                //Track this event
                AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
                JSONObject properties = new JSONObject();
                try {
                    ParseUser currentUser = UserSession.getCurrentUser();
                    // The event is still tracked without a user ID when nobody is signed in.
                    if(currentUser != null) {
                        properties.put("User ID", currentUser.getObjectId());
                    }
                } catch (JSONException e) {
                    Log.w(WatchboxShuffleBanner.class.getSimpleName(),
                            "Unable to build Analytics properites object for event [Activated Shuffle Author]");
                }
                tracker.trackEventWithProperties("Activated Shuffle Watchbox", properties);

                Log.e(WatchboxShuffleBanner.class.getSimpleName(), "Synced a random face, a sync dialog should have been shown on the phone.");

            } else {
                // Reached if the task is missing, no user is signed in, or the watchbox is already
                // cycling.
                Log.e(WatchboxShuffleBanner.class.getSimpleName(), "syncRandomCollectionItemTask was null; unable to immediately sync a face.");
            }

        }

    }

}
