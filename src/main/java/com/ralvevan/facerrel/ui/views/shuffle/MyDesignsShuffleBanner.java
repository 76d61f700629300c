package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;
import com.ralvevan.facerrel.sync.local.cycler.task.DefaultExportLoaderFactory;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shuffle banner that cycles through the current user's own designs.
 */
public class MyDesignsShuffleBanner extends ShuffleBanner {

    /**
     * The task used to shuffle a face from the user's designs.
     */
    private static final DefaultExportLoaderFactory syncer = new DefaultExportLoaderFactory();

    /**
     * The CallBack task used to shuffle a random face from the user's designs.
     */
    private TaskRunner<String, Void, Boolean> task;

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public MyDesignsShuffleBanner(Context context) {
        // The base constructor inflates and applies banner state through the overrides in this
        // class.
        super(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public MyDesignsShuffleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public MyDesignsShuffleBanner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void inflateLayout(Context context) {
        super.inflateLayout(context);
        // The task must exist before a click can call syncRandomFace.
        this.initializeTask(context);
        this.setupSubscribeOptions(context);
    }

    /**
     * Creates the shuffle task once an Activity context is available.
     */
    protected synchronized void initializeTask(Context context) {
        // An Activity is required for the syncing dialog; otherwise the task stays null.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            SyncingDialogFragment dialog = SyncingDialogFragment.newInstance(activity, activity);
            // Only the first call with an Activity creates the task.
            if (this.task == null && dialog != null) {
                this.task = new MyDesignsShuffleTask(this, syncer, dialog);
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
        // Null when nobody is signed in, which the sync path treats as nothing to shuffle.
        return currentUser != null ? CyclerSettings.designsId(currentUser.getObjectId()) : null;
    }

    @Override
    protected void syncRandomFace(Context context) {

        //Ensure that a task is initialized
        this.initializeTask(context);

        //Check for nulls
        if (context != null) {

            //Grab the current cycle ID
            String currentCycleId = CyclerSettings.getInstance(context).getCycleId();
            String cycleId = this.getCycleID();
            // The user is read again separately so that its ID can be passed to the task.
            ParseUser currentUser = UserSession.getCurrentUser();

            //Is the task ready, and is this cycle different from the current one?
            if (this.task != null && cycleId != null && !cycleId.equals(currentCycleId) && currentUser != null) {

                //Run the shuffling sync task
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(true);
                options.setVibrateOnCompletion(true);
                // The static factory is shared, so its context and options belong to the last
                // banner that ran.
                syncer.setContext(context);
                syncer.setCallback(options);
                // The task gets the plain user ID, not the designs cycle ID.
                this.task.execute(currentUser.getObjectId());

                //Track this event
                AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
                JSONObject properties = new JSONObject();
                try {
                    properties.put("User ID", currentUser.getObjectId());
                } catch (JSONException e) {
                    Log.w(MyDesignsShuffleBanner.class.getSimpleName(),
                            "Unable to build Analytics properties object for event [Activated Shuffle Designs]");
                }
                tracker.trackEventWithProperties("Activated Shuffle Designs", properties);

                Log.e(MyDesignsShuffleBanner.class.getSimpleName(), "Synced a random face, a sync dialog should have been shown on the phone.");

            } else {
                // Covers a missing task, a missing user, or this cycle already being current.
                Log.e(MyDesignsShuffleBanner.class.getSimpleName(), "syncRandomCollectionItemTask was null; unable to immediately sync a face.");
            }

        }

    }

}
