/*
 * Refreshes cached prices for store sections that are already pinned locally. syncSections reads
 * the sections under the "AllStoreSections" pin, collects their "google_play_id" values, writes
 * the prices looked up for them back into PriceCache and then saves the cache. It returns false
 * only when the local query throws a ParseException.
 */
package com.ralvevan.facerrel.sync.store;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvevan.facerrel.model.store.ParseStoreSection;
import com.ralvevan.facerrel.utils.prices.PriceCache;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

public class StoreSectionSyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = StoreSectionSyncTask.class.getSimpleName();
    private Context context;

    public StoreSectionSyncTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        return syncSections(params);
    }

    protected Boolean syncSections(final Void... params) {
        //Fetch list of store section objects
        List<ParseStoreSection> sections = null;
        try {
            final ParseQuery<ParseStoreSection> runningSectionsQuery = ParseQuery.getQuery(ParseStoreSection.class);
            runningSectionsQuery.fromLocalDatastore();
            runningSectionsQuery.fromPin("AllStoreSections");
            runningSectionsQuery.include("targetCollection");
            // Keeps only sections that have a google_play_id, the one value read from each
            // section.
            runningSectionsQuery.whereExists("google_play_id");

            sections = runningSectionsQuery.find();
            String[] ids = new String[sections.size()];
            int count = 0;
            for (ParseStoreSection section : sections) {
                ids[count] = section.getString("google_play_id");
                count++;
            }
            PriceCache cache = PriceCache.getInstance(context);
            // The prices come from the cache's own lookup and are written back with false, whereas
            // StoreSyncTask passes true.
            cache.putPrices(cache.getPrices(ids), false);
            cache.savePrices();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
