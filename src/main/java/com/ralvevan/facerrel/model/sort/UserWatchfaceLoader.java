package com.ralvevan.facerrel.model.sort;

import android.util.Log;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;
import com.ralvevan.facerrel.model.ImageResourceParser;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a user's image from Parse, based on the user id.
 */
public class UserWatchfaceLoader implements ResourceLoader {

    @Override
    public Object load(final String resourceId) {
        // Delegates so the typed loadWatchface can be used directly, while this satisfies the
        // untyped ResourceLoader contract.
        return this.loadWatchface(resourceId);

    }

    public ImageSource loadWatchface(final String resourceId) {

        // Initialize a HashMap for the user ID.
        final Map<String, String> userLookup = new HashMap<String, String>();
        userLookup.put("userId", resourceId);

        // Fetch the user through the cloud function.
        final ParseUser userObject;
        try {

            // Any failure of the cloud call, or of the cast below, is logged and yields null.
            final Object cloudResult = ParseCloud.callFunction("fetchUser", userLookup);

            // Cast the result as a user.
            userObject = (ParseUser) cloudResult;

        } catch (final Exception e) {
            Log.e(this.getClass().getSimpleName(), "Encountered an unexpected exception of type [" + e.getClass().getSimpleName() + "] while attempting to " +
                    "author metadata; aborting.", e);
            return null;
        }

        // Resolve the user's file URL, if any.
        final String file = ((userObject != null) && userObject.has("file") ? userObject.getParseFile("file").getUrl() : null);
        // Null when the user has no "file" or the lookup returned nothing.
        return ((file != null) ? ImageResourceParser.parseUrl(file) : null);
    }
}
