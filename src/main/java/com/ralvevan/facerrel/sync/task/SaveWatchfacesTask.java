/*
 * Uploads watchfaces to the Parse backend for the logged-in user. For each one it saves the
 * "preview" and "file" attachments, then the watchface itself. For watchfaces the user did not
 * author, it also re-adds them to the user's "watchfaces" relation and saves the user. The
 * background result lists the IDs whose saves all succeeded, or is null when there is no input or
 * no user. onPostExecute then starts RemoteSyncService with the My Watchfaces sync command
 * whatever that result is.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * An AsyncTask for saving Watchface data to the Parse backend
 */
@Deprecated
public class SaveWatchfacesTask extends AsyncTask<ParseWatchface, Void, List<String>> {

    private final Context context;

    public SaveWatchfacesTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected List<String> doInBackground(ParseWatchface... inputs) {
        return this.saveWatchfaces(inputs);
    }

    /**
     * Returns null, not an empty list, for null or empty input or when no user is logged in; a
     * list is returned only once a user is found.
     */
    protected List<String> saveWatchfaces(ParseWatchface... inputs) {

        //Prepare a receiver for IDs
        List<String> ids = null;

        //Check input data
        if (inputs != null && inputs.length > 0) {

            //Get the current User
            ParseUser user = UserSession.getInstance().getUser();
            // No logged-in user: the inputs are not saved and ids stays null.
            if(user == null){

                //Log a warning
                Log.w(this.getClass().getSimpleName(), "User was null while attempting to fetch the user's My Watchfaces relation; aborting (this is expected for non-logged-in users.");

            }
            else{

                //Get the user's watchface relation
                ParseRelation<ParseWatchface> ids_relation = user.getRelation("watchfaces");

                //Create a receiver for our IDs
                ids = new ArrayList<>();

                //Loop through inputs
                for (ParseWatchface watchface : inputs) {

                    //Check if the author of the watchface is the current user; if so, only save the Watchface data
                    if(user.getObjectId().equals(watchface.getUserId())){

                        // A ParseException from either attachment stops the remaining saves for
                        // this watchface and leaves its ID out of the result.
                        try {

                            //Save the attachments and the watchface, without adding it to the user relation
                            watchface.getParseFile("preview").save();
                            watchface.getParseFile("file").save();
                            watchface.save();
                            // The ID is recorded only after both attachments and the watchface
                            // have been saved.
                            ids.add(watchface.getId());

                        } catch (ParseException exception) {
                            Log.w(this.getClass().getSimpleName(), "Encountered an issue while attempting to save watchface data to Parse; ignoring, the entry may not appear on Parse.", exception);
                        }
                    }

                    //The logged-in user is not the author of the watchface; save into the My Watchfaces relation
                    else{

                        try {

                            //Save the attachments and the watchface
                            watchface.getParseFile("preview").save();
                            watchface.getParseFile("file").save();
                            watchface.save();
                            // Same save sequence as the authored branch; the difference is the
                            // relation update that follows.
                            ids.add(watchface.getId());

                        } catch (ParseException exception) {
                            Log.w(this.getClass().getSimpleName(), "Encountered an issue while attempting to save watchface data to Parse; ignoring, the entry may not appear on Parse.", exception);
                        }

                        //Update the watchface in the ids relation
                        ids_relation.remove(watchface);
                        ids_relation.add(watchface);
                        try {
                            // The user is saved once per non-authored watchface, so n such inputs
                            // cause n user saves.
                            user.save();
                        } catch (ParseException exception) {
                            Log.w(this.getClass().getSimpleName(), "Encountered an issue while attempting to save the user's My Watchfaces relation to Parse; ignoring.", exception);
                        }
                    }
                }
            }
        }

        //Finished
        return ids;
    }

    /**
     * Runs on the main thread after doInBackground completes.
     */
    @Override
    protected void onPostExecute(List<String> results) {

        //Start the background service to fetch new information
        this.startSyncService(results);
    }

    /**
     * Creates and starts an instance for the Sync Service
     */
    protected void startSyncService(List<String> items){
        super.onPostExecute(items);

        //Ensure that a context was supplied
        if(this.context != null) {

            //Get an intent to start the remote sync service
            Intent intent = new Intent(this.context, RemoteSyncService.class);

            //Add a command-type flag
            intent.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");

            //Launch the RemoteSyncService
            this.context.startService(intent);
        }
    }
}
