/*
 * Loads up to 25 top watchfaces, free or premium, from the local Parse datastore pin, ordered by
 * weekly sync count. create sets the list type, which also picks the barrier that brackets each
 * load: the resume barrier for free lists and the finish barrier for premium ones. After the
 * query, faces needing a newer client than the device allows are removed.
 */
package com.ralvevan.facerrel.ui.loaders;

import android.content.Context;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.barrier.SyncBarrier;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class TopWatchfacesLoader extends TagFilteredLoader {

    public static final int PAGE_SIZE = ThreadSafeIdCounter.nextId();
    public static final int ITEM_COUNT = ThreadSafeIdCounter.nextId();

    private TopListType listType;
    private SyncBarrier timer;

    @Override
    public Object loadInBackground() {
        return loadWatchfaces();
    }

    /**
     * Our only constructor.
     */
    public TopWatchfacesLoader(Context context) {
        super(context, "AllWatchfaces");
    }

    public static TopWatchfacesLoader create(Context context, TopListType _li) {
        TopWatchfacesLoader _t = new TopWatchfacesLoader(context);
        // setListType must run before a load, since loadWatchfaces uses the barrier it assigns.
        _t.setListType(_li);
        return _t;
    }

    public List<? extends Watchface2> loadWatchfaces() {
        timer.triggerCallbacks();

        List<ParseWatchface> watchfacedata = new ArrayList<>();
        try {

            ParseQuery<ParseWatchface> query = ParseQuery.getQuery("Watchface");
            applySortFilters(query);
            if (listType == TopListType.TOP_PREMIUM)
            {
                // Premium means a Google Play ID that is present and not empty.
                query.whereExists("google_play_id"); // != null
                query.whereNotEqualTo("google_play_id", (Object) ""); // not empty
            }
            else if (listType == TopListType.TOP_FREE) {
                List<ParseQuery<ParseWatchface>> queries = new ArrayList<ParseQuery<ParseWatchface>>();

                ParseQuery<ParseWatchface> query1 = ParseQuery.getQuery("Watchface");
                ParseQuery<ParseWatchface> query2 = ParseQuery.getQuery("Watchface");

                query1.whereDoesNotExist("google_play_id");
                query2.whereEqualTo("google_play_id", (Object) "");
                queries.add(query1);
                queries.add(query2);
                // Free means the ID is missing or empty. Rows with a secretKey are also excluded,
                // and the sort filters are applied to this combined query, which replaces the one
                // built above.
                ParseQuery mainQuery = ParseQuery.or(queries);
                mainQuery.whereDoesNotExist("secretKey");
                applySortFilters(mainQuery);

                query = mainQuery;

            }

            // The limit applies before the version filter, so fewer than 25 faces can be returned.
            query.setLimit(25);
            watchfacedata = query.find();

        } catch (ParseException e) {
            // On failure the list stays the empty one created above, so an empty list is returned
            // rather than null.
            e.printStackTrace();
        }

        // filter by device version
        List<ParseWatchface> faces_to_remove = new ArrayList();
        for (ParseWatchface face: watchfacedata)
        {
            // A zero minimum means no restriction. With a minimum of 3 and App.deviceMode 2 the
            // face is removed; with a minimum of 2 it stays.
            if (face.getMinClientVersion() != 0 && face.getMinClientVersion() > App.deviceMode)
            {
                faces_to_remove.add(face);
            }
        }
        watchfacedata.removeAll(faces_to_remove);
        timer.awaitBarrier();

        return watchfacedata;

    }


    /**
     * Apply sort parameters to the provided Parse query.
     *
     * @param query The query to be updated
     */
    protected void applySortFilters(ParseQuery<ParseWatchface> query) {
        query.fromLocalDatastore();
        query.addDescendingOrder("sync_count_weekly");
        query.fromPin("AllStoreSections");
    }

    public void setListType(TopListType type) {
        this.listType = type;

        if (this.listType == TopListType.TOP_FREE)
        {
            timer = BarrierRegistry.getResumeBarrier();
        }
        else if (this.listType == TopListType.TOP_PREMIUM)
        {
            timer = BarrierRegistry.getFinishBarrier();
        }


    }


}
