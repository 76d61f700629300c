/*
 * Fetches Parse metadata for a batch of watchface ids in the background, with one blocking fetch
 * per id. With forceRefresh set, every object is re-fetched from the server; otherwise
 * fetchIfNeeded skips objects whose data is already available. Ids whose fetch fails are logged
 * and left out, so the result can be shorter than the input.
 */
package com.ralvevan.facerrel.sync.task;

import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class FetchMetadataTask extends AsyncTask<String, Void, List<ParseWatchface>> {

    private boolean forceRefresh = false;

    public FetchMetadataTask() {
        super();
    }

    public FetchMetadataTask(boolean forceRefresh) {
        super();

        this.forceRefresh = forceRefresh;
    }

    @Override
    protected List<ParseWatchface> doInBackground(String... params) {
        return fetchWatchfaceMetadata(params);
    }

    protected List<ParseWatchface> fetchWatchfaceMetadata(String... params) {
        // Returns null when no ids are given; otherwise the list can be partial. Example: ids
        // ["a","b"] where "b" fails yields [a].
        List<ParseWatchface> watchfaces = null;

        if(params != null && params.length > 0) {
            watchfaces = new ArrayList<>();
            for (String p : params) {
                // createWithoutData gives an object holding only the id, and the fetch below fills
                // in its fields.
                ParseWatchface watchface = ParseWatchface.createWithoutData(ParseWatchface.class, p);

                try {
                    if (forceRefresh) {
                        watchface.fetch();

                    } else {
                        watchface.fetchIfNeeded();
                    }

                    watchfaces.add(watchface);
                } catch (ParseException e) {
                    Log.e(getClass().getSimpleName(), "Encountered an unexpected exception of type [" + e.getClass().getSimpleName() + "] while attempting to fetch watchface metadata; aborting.", e);
                }
            }
        }

        return watchfaces;
    }
}
