/*
 * Loads the store inventory by calling the Parse cloud function "getUserInventory". Inside the
 * pipeline, compute wraps loadInventory and turns a ParseException into a logged warning and a
 * null result. Code that calls loadInventory directly must handle the exception itself.
 */
package com.ralvevan.facerrel.sync.fetch;

import android.util.Log;

import com.ralvevan.facerrel.lib.core.pipeline.InterceptingProcessor;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.store.ParseUserInventory;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class InventoryLoader extends InterceptingProcessor<ParseUser, ParseUserInventory> {

    /**
     * No-callback constructor; both callbacks are null.
     */
    public InventoryLoader() {
        this(null, null);
    }

    public InventoryLoader(ValueCallback<ParseUser> valueCallback, ResultCallback2<ParseUser, ParseUserInventory> callback) {
        super(valueCallback, callback);
    }

    @Override
    protected ParseUserInventory compute(ParseUser user) {
        try {
            return loadInventory(user);
        } catch (ParseException e) {
            Log.w(getClass().getSimpleName(), "Could not load the user's inventory; aborting.", e);
            return null;
        }
    }

    public ParseUserInventory loadInventory(ParseUser user) throws ParseException {
        // A null user returns null without any network call.
        if(user == null)
            return null;

        // Load a user’s inventory from the Parse cloud.
        Map<String, Object> params = new HashMap<>();

        // callFunction blocks until the server replies, so this must not run on the main thread.
        return ParseCloud.callFunction(
                "getUserInventory",
                params
        );
    }
}
