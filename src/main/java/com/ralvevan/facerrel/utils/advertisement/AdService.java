/*
 * Fetches every advertisement with a live status from Parse in one blocking query on the service's
 * worker thread. It loads them into AdRegistry so that later lookups can resolve target IDs
 * without a server round trip.
 */
package com.ralvevan.facerrel.utils.advertisement;

import android.app.IntentService;
import android.content.Intent;

import com.ralvevan.facerrel.model.ImmutableAdvertisement;
import com.ralvevan.facerrel.model.sort.Advertisement;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class AdService extends IntentService {

    public AdService() {
        super("AdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ParseQuery<Advertisement> query = ParseQuery.getQuery("Advertisement");
        query.whereContainedIn("status", AdManager.liveStatuses());

        try {
            List<Advertisement> ads = query.find();
            List<ImmutableAdvertisement> output = new ArrayList<>();

            // A null or empty result registers nothing and leaves earlier entries in place; new
            // results are appended, never merged.
            if(ads != null && ! ads.isEmpty()) {

                for(Advertisement ad : ads) {
                    output.add(new ImmutableAdvertisement(ad));
                }

                AdRegistry.register(output);
            }

        } catch(ParseException e) {
            e.printStackTrace();
        }
    }
}
