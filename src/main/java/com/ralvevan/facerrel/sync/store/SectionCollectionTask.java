package com.ralvevan.facerrel.sync.store;

import android.util.Log;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This AsyncTask loads the Android section collections.
 */
public class SectionCollectionTask extends CallbackTask {

    /**
     * The varargs arrive as an Object array holding the slugs; elements other than Strings fail
     * the copy.
     */
    @Override
    protected Object doInBackground(final Object[] slugs) {
        return fetchCollection(java.util.Arrays.copyOf(slugs, slugs.length, String[].class));
    }

    /**
     * Tries the slugs in order and returns the first ParseCollection the "getSection" cloud
     * function yields. A JSON object or a null response stops the search at once, while an
     * exception only skips to the next slug.
     */
    protected ParseCollection fetchCollection(final String... slugs) {
        //Avoid NPE on null arguments
        if (slugs == null || slugs.length <= 0) {
            return null;
        }
        //Find a collection associated with the given section slugs
        for (String slug : slugs) {
            //Skip any null slugs
            if (slug == null || "".equals(slug.trim())) {
                Log.w(
                        SectionCollectionTask.class.getSimpleName(),
                        "Unable to retrieve collection for null slug; skipping."
                );
                continue;
            }

            //Prepare params for the Section Cloud function
            final Map<String, Object> params = new HashMap<>();
            params.put("section", slug);

            //Call to cloud w/ custom error handling
            try {
                final Object response = ParseCloud.callFunction("getSection", params);
                if (response != null) {
                    if (response instanceof JSONObject) {
                        JSONObject blob = (JSONObject) response;

                        Log.e(
                                SectionCollectionTask.class.getSimpleName(),
                                "JSON Blob received instead of Collection object; aborting. [" + blob.toString() + "]"
                        );

                        return null;
                    } else if (response instanceof ParseCollection) {
                        // A response of any other type falls through to the next slug.
                        return (ParseCollection) response;
                    }
                } else {
                    Log.e(SectionCollectionTask.class.getSimpleName(), "ParseCloud response was null; aborting.");

                    return null;
                }
            } catch (Exception ex) {
                Log.w(
                        SectionCollectionTask.class.getSimpleName(),
                        "Unable to retrieve collection for slug [" + slug + "] due to Exception; skipping.",
                        ex
                );
            }
        }

        //If we've reached this point without returning, we were unsuccessful
        Log.w(
                SectionCollectionTask.class.getSimpleName(),
                "No collection was found out of [" + slugs.length + "] slugs; aborting."
        );
        return null;
    }
}
