/*
 * Resolves a watchface ID to a live advertisement, first from the in-memory registry and then, on
 * a miss, through a blocking Parse query. It works both through a direct call to findAd and as a
 * pipeline processor whose compute step runs the same lookup.
 */
package com.ralvevan.facerrel.utils.advertisement;

import com.ralvevan.facerrel.lib.core.pipeline.InterceptingProcessor;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.ImmutableAdvertisement;
import com.ralvevan.facerrel.model.sort.Advertisement;
import com.parse.ParseException;
import com.parse.ParseQuery;

public class AdLookupTask extends InterceptingProcessor<String, ImmutableAdvertisement> {

    protected AdLookupTask(ValueCallback<String> callback, ResultCallback2<String, ImmutableAdvertisement> interceptor) {
        super(callback, interceptor);
    }

    /**
     * Find and return an Advertisement by its associated Watchface ID.
     *
     * @param watchfaceId A watchface ID.
     *
     * @return The queried Advertisement (immutable), or null if this object could not
     * be successfully fetched.
     */
    protected ImmutableAdvertisement findAd(String watchfaceId) {

        ImmutableAdvertisement ad = AdRegistry.find(watchfaceId);

        // A registry hit skips the network; a miss falls through to the server query, where null
        // also means no ad.
        return ad == null ? queryServer(watchfaceId) : ad;
    }

    private ImmutableAdvertisement queryServer(String watchfaceId) {

        ParseQuery<Advertisement> query = ParseQuery.getQuery("Advertisement");

        // Matching the array field targetIds against one ID selects ads whose target list contains
        // it, limited to the live statuses.
        query.whereEqualTo("targetIds", watchfaceId);
        query.whereContainedIn("status", AdManager.liveStatuses());

        try {
            // getFirst runs synchronously on the calling thread, which is why callers such as
            // AdFetchTask run it in the background; any ParseException is logged and gives null.
            Advertisement ad = query.getFirst();

            if(ad != null) {
                return new ImmutableAdvertisement(ad);
            }

        } catch(ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected ImmutableAdvertisement compute(String watchfaceId) {
        return findAd(watchfaceId);
    }
}
