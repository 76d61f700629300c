package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.parse.ParseException;
import com.parse.ParseRelation;
import com.parse.ParseUser;

/**
 * Creates a new watchface, saves it, links it to the signed-in user's "watchfaces" relation, and
 * then starts a My Watchfaces sync.
 */
public class CreateWatchfaceTask extends AsyncTask<Void, Void, ParseWatchface> {

    private final Context context;

    public CreateWatchfaceTask(Context context) {
        this.context = context;
    }

    @Override
    protected ParseWatchface doInBackground(Void... params) {
        return createWatchface(params);
    }

    @Override
    protected void onPostExecute(ParseWatchface watchface) {
        // Trigger the RemoteSyncService in response to the task completing so that the
        // My Watchfaces list is resynced.
        sendSyncIntent(watchface);
    }

    /**
     * Returns null for a logged-out user, a failed create, or a failed save.
     */
    protected ParseWatchface createWatchface(Void... params) {
        ParseUser currentUser = UserSession.getInstance().getUser();

        if (currentUser == null) {
            Log.w(getClass().getSimpleName(), "User was null while attempting to create a new watchface; aborting (logged out users cannot create watchfaces).");
            return null;
        }

        ParseRelation<ParseWatchface> userRelation = currentUser.getRelation("watchfaces");

        // Attempt to create a new watchface object.
        ParseWatchface watchface = ParseWatchface.create(context);
        if (watchface == null) {
            Log.w(getClass().getSimpleName(), "Could not create a new watchface; aborting.");
            return null;
        }

        // Attempt to save the newly created watchface object.
        try {
            // The face is saved before it is added to the relation. If the user save then fails,
            // the face exists but is not linked, and null is still returned.
            watchface.save();
            userRelation.add(watchface);
            currentUser.save();

            return watchface;

        } catch (ParseException e) {
            Log.w(getClass().getSimpleName(), "Encountered an issue while attempting to update user's My Watchfaces list; aborting, the list may not have been changed.", e);

            return null;
        }
    }

    protected void sendSyncIntent(ParseWatchface watchface) {
        // The sync starts even when creation returned null.
        super.onPostExecute(watchface);

        if(context != null) {
            // Start the RemoteSyncService so that we can update our MyWatchfaces list with the
            // newly added watchface.
            Intent i = new Intent(context, RemoteSyncService.class);
            i.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");
            context.startService(i);
        }
    }
}
