package com.ralvevan.facerrel.ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ralvevan.facerrel.lib.f.RecentlyUsedFaces;
import com.ralvevan.facerrel.lib.task2.TaskExecutors;
import com.ralvevan.facerrel.lib.task2.TaskRunner;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;
import com.ralvevan.facerrel.ui.syncing.SyncingDialogFragment;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener which syncs a watchface on click, ignoring clicks that follow too closely.
 */
public class WatchfaceSyncListener implements View.OnClickListener {

    /**
     * Unit applied to the 2L interval given to the sync task in SyncTaskFactory.
     */
    public static final TimeUnit CLICK_INTERVAL_UNIT = TimeUnit.SECONDS;
    /**
     * Static, so the click throttle is shared by every instance of this listener in the process.
     */
    private static long lastClickTime = 0;

    /**
     * Must be a WatchfaceDetailActivity because onClick casts it.
     */
    protected final Activity activity;
    protected final Watchface2 watchface;
    /**
     * Created once per listener and attached to the activity, so each click reuses the same
     * runner.
     */
    protected final TaskRunner<String, Void, Boolean> loader;

    /**
     * Constructor.
     *
     * @param watchface WatchfaceMetadata model to be associated with this sync operation.
     *                  <p/>
     *                  Shows a "Syncing" dialog while the operation runs.
     */
    public WatchfaceSyncListener(Activity activity, Watchface2 watchface) {
        // A non-forced sync may reuse a face already synced under this ID.
        this(activity, watchface, false);
    }

    /**
     * Constructor.
     *
     * @param watchface   WatchfaceMetadata model to be associated with this sync operation.
     * @param forceUpdate True if a new sync operation should be performed regardless of whether an existing
     *                    watchface has already been synced for this ID.
     *                    <p/>
     *                    Shows a "Syncing" dialog while the operation runs.
     */
    public WatchfaceSyncListener(Activity activity, Watchface2 watchface, boolean forceUpdate) {
        //Save references:
        this.activity = activity;
        // watchface must be non-null: its ID is read while building the loader below.
        this.watchface = watchface;

        //Construct the loader:
        SyncingDialogFragment dialogFragment = SyncingDialogFragment.newInstance(activity, activity);
        // The syncing dialog is handed to the runner so it shows while the task runs.
        loader = new TaskRunner<>(
                new SyncTaskFactory(this, activity, watchface.getId(), forceUpdate),
                dialogFragment
        );
        // Attaching binds the runner to the activity so it can show the dialog.
        loader.setActivity(activity);
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            // Assumes the activity is a WatchfaceDetailActivity; any other type throws
            // ClassCastException.
            String origin = ((WatchfaceDetailActivity) activity).getOrigin();
            // Log.d rejects a null message, so a null origin would throw here.
            Log.d("ORIGIN_TRACK", origin);

            //Validate that the user has not clicked too recently to continue with this operation:
            if (System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_UNIT.toMillis(2L)) {
                //Execute the loader:
                loader.execute(watchface.getId());

                //Record the latest click time:
                lastClickTime = System.currentTimeMillis();

                // Start Watchface Sync Event
                syncWatchface(activity, watchface, origin);


                // Stop any running watchface cycling
                final Intent i = new Intent(activity,
                        CyclerService.class);
                // Cycling is stopped after a manual sync so the chosen face is not replaced right
                // away.
                i.setAction("CyclerService.ActionStopCycling");
                activity.startService(i);

            }
        }
    }


    /**
     * Syncs a face directly when it is a full Watchface, otherwise fetches its metadata first,
     * then tracks and broadcasts.
     */
    public static void syncWatchface(Context context, Watchface2 watchface, String origin) {

        // Null context or watchface is a no-op: no tracking and no broadcast.
        if ((context != null) && (watchface != null)) {
            // A sort.Watchface already holds its data, so it syncs without a fetch.
            if (watchface instanceof ParseWatchface) {
                ((ParseWatchface) watchface).syncWatchface();

                //Ensure that the recently-used model knows about the sync:
                RecentlyUsedFaces.getInstance().markUsed(context, watchface.getId());
            } else {
                //Update the recently-used model to inform it about the sync:
                RecentlyUsedFaces.getInstance().markUsed(context, watchface.getId());

                //Launch a sync task:
                SyncResultTask syncTask = new SyncResultTask();
                // Runs on the cached executor so fetches are not serialised behind other
                // AsyncTasks.
                syncTask.executeOnExecutor(TaskExecutors.getCachedExecutor(), watchface.getId());
            }

            // Tracking Event
            JSONObject eventProperties = new JSONObject();
            try {
                eventProperties.put("watchfaceId", watchface.getId());
                eventProperties.put("watchfaceTitle", watchface.getDisplayTitle());
                // Origin is optional; it is left out of the event rather than stored as null.
                if (origin != null)
                    eventProperties.put("origin", origin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Tracked when the sync starts, not when it finishes.
            AnalyticsTracker.getInstance(context).trackEvent(null, "WatchFace Synced", null, null, eventProperties);

            // Broadcast Sync Event
            sendSyncCompleteBroadcast(context);

        }

    }

    /**
     * Tells listeners that the "MyWatchfaces" tag changed so they reload.
     */
    private static void sendSyncCompleteBroadcast(Context context) {
        if (context != null) {
            //Create broadcast:
            Intent broadcastIntent = new Intent("com.littlelabs.facer.ParseSyncComplete");

            //Add extras to the broadcast:
            ArrayList<String> syncedTags = new ArrayList<String>();
            // Receivers filter on these tags to decide whether to refresh.
            syncedTags.add("MyWatchfaces");
            broadcastIntent.putExtra("UpdatedTagsExtra", syncedTags);
            // Always reports success; the broadcast is sent without waiting for the sync result.
            broadcastIntent.putExtra("WasUpdateSuccessful", true);

            //Broadcast:
            context.sendBroadcast(broadcastIntent);
        }
    }


}
