/*
 * Removes watchfaces from the signed-in user's "watchfaces" Parse relation and deletes them from
 * the local WatchfaceStore, then asks RemoteSyncService to force a My Watchfaces resync. Inputs
 * are resolved to ParseWatchface objects the way AddWatchfacesTask does it. The relation step uses
 * the resolved list, but the store step uses the original inputs, so a face that fails to resolve
 * is still deleted locally. Both steps dequeue ids from the session queue, and the task succeeds
 * only when both succeed.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.cache.WatchfaceStore;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.parse.ParseException;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoveWatchfacesTask extends CallbackTask<Watchface2, Void, Boolean>{

    private final Context context;

    public RemoveWatchfacesTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Watchface2... watchfaces) {
        return saveWatchfaces(watchfaces);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        sendSyncIntent(aBoolean);
    }

    /**
     * A null or empty argument list returns false without running either removal.
     */
    protected Boolean saveWatchfaces(Watchface2... watchfaces) {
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

            // Both removals always run, even if the first one fails.
            boolean removedFromRelation = removeFromUserRelation(resolvedList);
            // Arrays.asList wraps the original array, so non-Parse entries are deleted by their
            // own ids.
            boolean removedFromStore = removeFromStore(Arrays.asList(watchfaces));
            // Example: a failed relation save with every store delete succeeding gives false. The
            // store deletions are not undone.
            result = removedFromRelation && removedFromStore;
        }

        return result;
    }

    protected void sendSyncIntent(Boolean aBoolean) {
        // This runs from the overridden onPostExecute, so it calls the superclass handler itself
        // before starting the service.
        super.onPostExecute(aBoolean);

        if(context != null) {
            // Start the RemoteSyncService so that we can update our MyWatchfaces list with the
            // removed changes.
            Intent i = new Intent(context, RemoteSyncService.class);
            i.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");
            i.putExtra("ShouldForceUpdate", true);
            context.startService(i);
        }
    }

    protected boolean removeFromUserRelation(List<ParseWatchface> watchfaces) {
        if(watchfaces != null && watchfaces.size() > 0) {

            ParseUser currentUser = UserSession.getInstance().getUser();
            // A logged-out user makes this step false, so the whole task reports false even if the
            // local deletes work.
            if (currentUser != null) {
                ParseRelation<ParseWatchface> userRelation = currentUser.getRelation("watchfaces");
                for (ParseWatchface watchface : watchfaces) {
                    if (watchface != null) {
                        // remove only stages the change until currentUser.save. The dequeue takes
                        // effect at once and stays even if the save fails.
                        userRelation.remove(watchface);

                        // Ensure this watchface ID is removed from the global queue.
                        UserSession.getInstance().dequeue(
                                watchface.getId()
                        );
                    }
                }

                try {
                    currentUser.save();
                    return true;

                } catch (ParseException e) {
                    Log.w(getClass().getSimpleName(), "Encountered an issue while attempting to save user's My Watchfaces list; aborting, the list has not been updated.", e);
                }

            } else {
                Log.w(getClass().getSimpleName(), "User was null while attempting to fetch the user's My Watchfaces relation; aborting (this is expected for non-logged-in users.");
            }


        } else {
            // Assume we got passed an empty array, so no save is necessary (and also return a success
            // so that calling code flows correctly).
            return true;
        }

        return false;
    }

    protected boolean removeFromStore(List<Watchface2> watchfaces) {
        if(watchfaces != null && watchfaces.size() > 0) {

            // Starting at true and combining with the non-short-circuit &= means every delete is
            // still attempted after a failure. Example: deletes returning true, false, true give
            // false.
            boolean result = true;
            WatchfaceStore store = WatchfaceStore.getInstance(context);

            for(Watchface2 w : watchfaces) {
                // Each id is dequeued even when its delete fails. A face handled by both steps is
                // dequeued twice.
                result &= store.deleteWatchface(w.getId());

                // Ensure this watchface ID is removed from the global queue.
                UserSession.getInstance().dequeue(
                        w.getId()
                );
            }

            return result;

        } else {
            // Assume we got passed an empty array, so no save is necessary (and also return a success
            // so that calling code flows correctly).
            return true;
        }
    }

}
