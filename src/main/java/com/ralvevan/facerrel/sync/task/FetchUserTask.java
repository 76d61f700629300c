/*
 * Looks up a user by id through the Parse cloud function "fetchUser" on a background thread.
 * Having no ids, or any exception from the call, yields null after logging.
 */
package com.ralvevan.facerrel.sync.task;

import android.util.Log;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class FetchUserTask extends CallbackTask<String, Void, ParseUser>{

    @Override
    protected ParseUser doInBackground(String... params) {
        return fetchUser(params);
    }

    protected ParseUser fetchUser(String... params) {
        ParseUser user = null;

        if(params != null && params.length > 0) {
            Map<String, Object> requestParams = new HashMap<>();
            // Only params[0] is sent; any further ids are ignored.
            requestParams.put("userId", params[0]);

            try {
                // The reply is assigned straight to ParseUser, so a reply of another type fails
                // inside this try and comes back as null.
                user = ParseCloud.callFunction(
                        "fetchUser",
                        requestParams
                );

            } catch(Exception e) {
                Log.e(getClass().getSimpleName(), "Encountered an unexpected exception of type [" + e.getClass().getSimpleName() + "] while attempting to author metadata; aborting.", e);
            }
        }

        return user;
    }
}
