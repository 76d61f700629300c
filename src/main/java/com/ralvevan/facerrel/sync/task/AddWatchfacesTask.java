/*
 * Adds watchfaces to the signed-in user's "watchfaces" Parse relation in the background, then asks
 * RemoteSyncService to force a My Watchfaces resync. doInBackground resolves each input to a
 * ParseWatchface, fetching it by id through WatchfaceUtils when it is another Watchface2.
 * addToUserRelation then adds each face, increments its sync count, enqueues its id in the session
 * and saves the user once. onPostExecute starts the sync service whatever the Boolean result was.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.parse.ParseException;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class AddWatchfacesTask extends CallbackTask<Watchface2, Void, Boolean> {

    /**
     * Used only to start the sync service; a null context skips that step.
     */
    private final Context context;

    public AddWatchfacesTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Watchface2... watchfaces) {
        return resolveWatchfaces(watchfaces);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        sendSyncIntent(aBoolean);
    }

    /**
     * A null or empty argument list returns false without touching the session. Inputs whose fetch
     * returns null are dropped quietly, so three inputs with one failed fetch save two.
     */
    protected Boolean resolveWatchfaces(Watchface2... watchfaces) {
        Boolean result = false;

        if(watchfaces != null && watchfaces.length > 0) {
            List<ParseWatchface> resolvedList = new ArrayList<>();

            for(Watchface2 watchface : watchfaces) {
                if(watchface instanceof ParseWatchface) {
                    resolvedList.add(
                            (ParseWatchface) watchface
                    );

                } else {
                    ParseWatchface resolvedWatchface = WatchfaceUtils.fetchWatchface(
                            watchface.getId()
                    );

                    if(resolvedWatchface != null) {
                        resolvedList.add(resolvedWatchface);
                    }
                }
            }

            // When no input resolves, the list is empty but not null, so addToUserRelation still
            // saves the user and can return true.
            result = addToUserRelation(resolvedList);
        }

        return result;
    }

    protected void sendSyncIntent(Boolean aBoolean) {
        // This runs from the overridden onPostExecute, so it calls the superclass handler itself
        // before starting the service.
        super.onPostExecute(aBoolean);

        if(context != null) {
            // Start the RemoteSyncService so that we can update our MyWatchfaces list with the
            // newly added watchface.
            Intent i = new Intent(context, RemoteSyncService.class);
            i.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");
            i.putExtra("ShouldForceUpdate", true);
            context.startService(i);
        }
    }

    protected boolean addToUserRelation(List<ParseWatchface> watchfaces) {
        if(watchfaces != null) {
            ParseUser currentUser = UserSession.getInstance().getUser();
            if (currentUser != null) {
                ParseRelation<ParseWatchface> userRelation = currentUser.getRelation("watchfaces");
                for (ParseWatchface watchface : watchfaces) {
                    if (watchface != null) {
                        // relation.add only stages the change on the user object; nothing reaches
                        // the server until currentUser.save below.
                        userRelation.add(watchface);

                        // Update our local sync count for this watchface, then enqueue it.
                        watchface.incrementSyncCount();
                        UserSession.getInstance().enqueue(
                                watchface.getId()
                        );
                    }
                }

                try {
                    // save blocks the background thread. A single save covers every face staged in
                    // the loop.
                    currentUser.save();
                    return true;

                } catch (ParseException e) {
                    Log.w(getClass().getSimpleName(), "Encountered an issue while attempting to save user's My Watchfaces list; aborting, the list has not been updated.", e);
                }

            } else {
                Log.w(getClass().getSimpleName(), "User was null while attempting to fetch the user's My Watchfaces relation; aborting (this is expected for non-logged-in users.");
            }
        }

        return false;
    }


}
