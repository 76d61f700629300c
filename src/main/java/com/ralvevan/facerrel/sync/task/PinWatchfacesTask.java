/*
 * Takes watchface object IDs and fetches fresh data for each one. It removes the DiskCache files
 * of each fetched face and pins all fetched faces to the local datastore's default pin. A failed
 * fetch skips that ID instead of aborting. The result is true only when every ID was fetched and
 * the pin succeeded.
 */
package com.ralvevan.facerrel.sync.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.utils.cache.DiskCache;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An AsyncTask which fetches fresh copies of the given Watchfaces, "pins" them to the local
 * datastore and removes their old cached files
 */
public class PinWatchfacesTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;

    public PinWatchfacesTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... inputs) {
        return this.pinWatchfaces(inputs);
    }

    /**
     * With no IDs the loop does nothing, empty lists are pinned and the result is true.
     */
    protected Boolean pinWatchfaces(String... inputs) {

        //Get the watchfaces/authors for the PinSaveAll command
        List<ParseWatchface> watchfaces = new ArrayList<>();
        List<Object> authors = new ArrayList<>();

        //Inflate disk cache
        DiskCache cache = new DiskCache(this.context);
        // Becomes false at the first failed fetch while the loop continues; for example, three IDs
        // with one failure pin two faces and return false.
        boolean fetchedAll = true;

        //Loop through inputs to gather a complete list of objects
        for (String id : inputs) {

            //Get objects
            ParseWatchface watchface = ParseObject.createWithoutData(ParseWatchface.class, id);
            // The object was just created from an ID with no data, so fetchIfNeeded contacts the
            // server once for each ID.
            try {

                //Fetch most recent data
                watchface.fetchIfNeeded();

            } catch (ParseException exception) {

                //Log a warning and continue
                Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to get fresh Watchface data; aborting, watchface data might not exist.", exception);
                fetchedAll = false;
                continue;
            }

            //Queue and remove any old data
            watchfaces.add(watchface);
            // Cache files are removed only for IDs whose fetch succeeded.
            cache.remove(id);
            if (false) {
                authors.add(null);
            }
        }

        //Pin watchface data and catch any issue
        try {
            // The pin has no label, so objects go to the default pin. A ParseException here
            // returns false even if every fetch succeeded.
            ParseObject.pinAll((List)watchfaces);
            ParseObject.pinAll((List)authors);
        }
        catch (ParseException exception) {

            //Log a warning and fail
            Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to pin watchface or author data; aborting, watchface and author data might not exist.", exception);
            return false;
        }

        return fetchedAll;
    }
}
