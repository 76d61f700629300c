/*
 * Assembles the full watchface list and republishes its ids to the session's global queue. It
 * starts with the My Watchfaces results. It then collects ids from WatchfaceStorage's current and
 * legacy face listings, and for each id not already in the list it adds the WatchfaceInfo held by
 * WatchfaceStore. Finally it clears the session queue and enqueues the id of every returned face
 * in list order, so the queue mirrors the result.
 */
package com.ralvevan.facerrel.sync.fetch;

import android.content.Context;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.cache.WatchfaceStore;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.watchface.WatchfaceInfo;

import java.util.ArrayList;
import java.util.List;

public class WatchfaceListLoader extends ContextTask<String, List<? extends Watchface2>> {

    public WatchfaceListLoader(Context context) {
        this(
                context,
                null,
                null
        );
    }

    public WatchfaceListLoader(Context context,
             ValueCallback<String> valueCallback,
             ResultCallback2<String, List<? extends Watchface2>> callback) {
        super(context, valueCallback, callback);
    }

    @Override
    protected List<? extends Watchface2> compute(String value) {
        return loadAllWatchfaces(value);
    }

    /**
     * Runs blocking Parse queries through MyWatchfacesLoader, so this belongs on a background
     * thread.
     */
    public List<? extends Watchface2> loadAllWatchfaces(String value) {
        List<Watchface2> watchfaces = new ArrayList<>();
        UserSession session = UserSession.getInstance();

        // Start our full list with the user's 'My Watchfaces'.
        List<ParseWatchface> myWatchfaces = (new MyWatchfacesLoader(getContext())).loadMyWatchfaces(null);

        if (myWatchfaces != null && myWatchfaces.size() > 0) {
            watchfaces.addAll(myWatchfaces);
        }
        WatchfaceStore store = WatchfaceStore.getInstance(getContext());
        WatchfaceStorage storage = WatchfaceStorage.getInstance(getContext());

        // Builds an ordered, duplicate-free union of ids: current-listing ids first, then legacy
        // ids not already seen.
        List<String> watchfaceIds = new ArrayList<>();
        List<String> watchfacesFromStorage = storage.listFaces(getContext(), true);

        if (watchfacesFromStorage != null && !watchfacesFromStorage.isEmpty()) {
            for (String id : watchfacesFromStorage) {
                if (!watchfaceIds.contains(id)) {
                    watchfaceIds.add(id);
                }
            }
        }

        List<String> watchfacesFromComments = storage.listLegacyFaces(getContext(), true);

        if (watchfacesFromComments != null && !watchfacesFromComments.isEmpty()) {
            for (String id : watchfacesFromComments) {
                if (!watchfaceIds.contains(id)) {
                    watchfaceIds.add(id);
                }
            }
        }

        // Ids already covered by a My Watchfaces entry are skipped, so the Parse object wins over
        // stored info. Ids with no WatchfaceInfo in the store are dropped. Example: pinned "a",
        // storage ids ["a","b","c"], store info only for "b" gives [a (Parse), b (info)].
        for (String id : watchfaceIds) {
            if (!containsWatchface(watchfaces, id)) {
                WatchfaceInfo info = store.getWatchface(id);
                if (info != null) {
                    watchfaces.add(info);
                }
            }
        }

        // Clear any queued watchfaces so that we can enqueue newly fetched data instead.
        session.clearQueue();

        // Enqueue the ids of all returned watchfaces to the global queue.
        List<String> ids = new ArrayList<>();
        // Ids are collected in list order: My Watchfaces first, then stored faces.
        for(Watchface2 watchface : watchfaces) {
            ids.add(watchface.getId());
        }

        // Between clearQueue and this call the session queue is empty, so readers in that window
        // see no ids.
        session.enqueueAll(ids);

        return watchfaces;
    }

    /**
     * Follows the same rule as MyWatchfacesLoader.containsWatchface, but over Watchface2: blank
     * ids and empty lists give false, and ids are matched exactly.
     */
    private boolean containsWatchface(List<Watchface2> models, String watchfaceId) {
        if (models != null && !models.isEmpty() && watchfaceId != null && !"".equals(watchfaceId.trim())) {
            for (Watchface2 model : models) {
                if (model.getId().equals(watchfaceId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
