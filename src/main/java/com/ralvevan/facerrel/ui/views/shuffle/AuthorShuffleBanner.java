package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;
import com.ralvevan.facerrel.sync.local.cycler.task.ExportLoaderFactory;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shuffle banner that cycles through the faces of a single author.
 */
public class AuthorShuffleBanner extends ShuffleBanner {

    /**
     * The task used to shuffle a face from this author.
     */
    private static final ExportLoaderFactory syncer = new ExportLoaderFactory();

    /**
     * The ID for the author whose faces are shuffled.
     */
    private String authorId;
    /**
     * The CallBack task used to shuffle a random face from this author.
     */
    private TaskRunner<String, Void, Boolean> task;

    /**
     * Set once this view's task has been created.
     */
    private boolean taskStarted;

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public AuthorShuffleBanner(Context context) {
        // The base constructor calls inflateLayout, so initializeTask and setupSubscribeOptions
        // run here before authorId is set.
        super(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public AuthorShuffleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public AuthorShuffleBanner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Setup this view with the given AuthorId.
     *
     * @param authorId The ID for the author whose faces are shuffled.
     */
    public synchronized void setAuthorID(String authorId) {
        // Setting the ID redraws the banner, since its cycling state was computed earlier with a
        // null ID.
        this.authorId = authorId;
        this.setupSubscribeOptions(this.getContext());
    }

    @Override
    protected synchronized void inflateLayout(Context context) {
        super.inflateLayout(context);
        // The task is created before the banner state is applied, so the task exists by the time a
        // click can reach syncRandomFace.
        this.initializeTask(context);
        this.setupSubscribeOptions(context);
    }

    /**
     * Creates the shuffle task once an Activity context is available.
     */
    protected synchronized void initializeTask(Context context) {
        // The task and its syncing dialog need an Activity; with any other context the task stays
        // null and syncRandomFace only logs.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            SyncingDialogFragment dialog = SyncingDialogFragment.newInstance(activity, activity);
            // Only the first successful call creates the task; later calls still build a dialog
            // but discard it.
            if (this.task == null && dialog != null) {
                this.task = new AuthorShuffleTask(this, AuthorShuffleBanner.syncer, dialog);
                this.task.setActivity(activity);
                this.taskStarted = true;
            }
        }
    }

    /**
     * Used to get the ID for the cycle.
     */
    @Override
    protected synchronized String getCycleID() {
        // Wraps authorId into the cycle ID form that CyclerSettings compares against the current
        // cycle.
        return CyclerSettings.authorId(this.authorId);
    }

    @Override
    protected synchronized void syncRandomFace(Context context) {

        //Ensure that a task is initialized
        this.initializeTask(context);

        //Check for nulls
        if (context != null) {

            //Grab the current cycle ID
            String currentCycleId = CyclerSettings.getInstance(context).getCycleId();
            // Compared with the stored cycle so that pressing shuffle for the cycle already
            // running does nothing but log.
            String cycleId = this.getCycleID();

            //Is the task ready, and is this cycle different from the current one?
            if (this.task != null && cycleId != null && !cycleId.equals(currentCycleId)) {

                //Run the shuffling sync task
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(true);
                options.setVibrateOnCompletion(true);
                // The factory is static and shared by every author banner, so its context and
                // options are overwritten on each run.
                AuthorShuffleBanner.syncer.setContext(context);
                AuthorShuffleBanner.syncer.setCallback(options);
                // The raw authorId is passed to the task, not the cycle ID used for the comparison
                // above.
                this.task.execute(this.authorId);

                //Track this event
                AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
                JSONObject properties = new JSONObject();
                try {
                    properties.put("Author ID", this.authorId);
                } catch (JSONException e) {
                    Log.w(CyclerSettings.class.getSimpleName(),
                            "Unable to build Analytics properites object for event [Activated Shuffle Author]");
                }
                // The event is sent even when building the properties failed, with whatever keys
                // were added.
                tracker.trackEventWithProperties("Activated Shuffle Author", properties);

                Log.e(AuthorShuffleBanner.class.getSimpleName(), "Synced a random face, a sync dialog should have been shown on the phone.");

            } else {
                // Reached when the task is missing, the ID is null, or this cycle is already the
                // current one.
                Log.e(AuthorShuffleBanner.class.getSimpleName(), "syncRandomCollectionItemTask was null; unable to immediately sync a face.");
            }

        }

    }

}
