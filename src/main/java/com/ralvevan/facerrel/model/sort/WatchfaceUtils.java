package com.ralvevan.facerrel.model.sort;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.model.Watchface;
import com.ralvevan.facerrel.lib.f.ColorUtils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.List;

import org.json.JSONArray;

public class WatchfaceUtils {

    /**
     * Attempts to query and retrieve a Watchface based on its Watchface id.
     *
     * @param watchfaceId The Watchface id, as specified in Parse.
     * @return A fresh Watchface instance, or null if one could not be populated.
     */
    public static ParseWatchface fetchWatchface(final String watchfaceId){
        return fetchWatchface(watchfaceId, false);
    }

    /**
     * Attempts to query and retrieve a Watchface based on its Watchface id.
     *
     * @param watchfaceId The Watchface id, as specified in Parse.
     * @param forceRefresh If true, will load a fresh version of the Watchface from Parse.
     * @return A fresh Watchface instance, or null if one could not be populated.
     */
    public static ParseWatchface fetchWatchface(final String watchfaceId, final boolean forceRefresh){

        // Ensure we have a valid Watchface ID.
        if((watchfaceId == null) || "".equals(watchfaceId)){
            return null;
        }

        // Prepare a convenience variable to cast the return value.
        ParseWatchface returnValue;

        try{

            // Retrieve the Watchface.
            returnValue = ParseWatchface.createWithoutData(ParseWatchface.class, watchfaceId);

            // If requested, force refresh.
            if(forceRefresh){
                // Always refetches from the server. The else branch fetches only when the object
                // has no data yet.
                returnValue.fetch();
            }

            // Otherwise, fetch only if needed.
            else {
                returnValue.fetchIfNeeded();
            }

        } catch (final ParseException e) {

            // Log the exception.
            Log.w(WatchfaceUtils.class.getSimpleName(), "Unable to fetch ParseWatchface for watchfaceID [" + watchfaceId + "] due to exception; aborting.", e);

            // Return null by default.
            returnValue = null;

        }

        // Return the result, if any.
        return returnValue;

    }

    /**
     * Copy the properties of a Watchface into a new ParseWatchface instance, stored as a draft
     * and flagged as legacy-migrated.
     *
     * @param context      The application Context to use.
     * @param legacyFace   The watchface instance to copy.
     * @param draftPreview The preview or screenshot for the new Watchface instance.
     * @param draftFile    The data file for the new Watchface instance.
     * @return A new ParseWatchface instance, or null on error.
     */
    public static ParseWatchface copyWatchface(final Context context, final Watchface legacyFace, final ParseFile draftPreview, final ParseFile draftFile) {

        // Validate the incoming data preconditions.
        if ((legacyFace == null) || (draftPreview == null) || (draftFile == null)) {
            // All three inputs are required, and any null aborts before the network is touched.
            return null;
        }

        // Enforce user validation preconditions.
        final ParseUser loggedInUser = UserSession.getInstance().getUser();
        if (loggedInUser == null) {
            Log.w(ParseWatchface.class.getSimpleName(), "User was null while attempting to copy a watchface; aborting (users cannot create watchfaces while logged out).");
            return null;
        }

        // Create a new Watchface instance, populated with default values.
        ParseWatchface newInstance = ParseWatchface.create(context);

        // If creation succeeded.
        if (newInstance != null) {

            // Prepare a reference to the preview file.
            ParseFile previewFile;

            // Copy the title.
            final String title = legacyFace.getDisplayTitle();
            if ((title != null) && !"".equals(title.trim())) {
                newInstance.put("draftTitle", (Object) title);
            }

            // Copy the description.
            final String description = legacyFace.getDescription();
            if ((description != null) && !"".equals(description.trim())) {
                newInstance.put("description", (Object) description);
            }

            // Add the watchface file/data.
            newInstance.setDraftFile(draftFile);

            // Add a preview file.
            previewFile = draftPreview;
            newInstance.setDraftPreview(previewFile);

            // Copy features, if any.
            final List<String> features = legacyFace.getFeatures();
            // A null feature list encodes as "[]" here, unlike setFeatures, which would leave the
            // field unset.
            final String encodedFeatures = new JSONArray(features).toString();
            newInstance.put("features", (Object) encodedFeatures);

            // Copy colors.
            newInstance.put("primary_color", (Object) ColorUtils.toHex(legacyFace.getPrimaryColor()));
            // Colors are stored as hex, matching what ParseWatchface.getColor prefers, so legacy
            // ints are not carried over.
            newInstance.put("primary_light_color", (Object) ColorUtils.toHex(legacyFace.getPrimaryLightColor()));
            newInstance.put("primary_dark_color", (Object) ColorUtils.toHex(legacyFace.getPrimaryDarkColor()));
            newInstance.put("secondary_color", (Object) ColorUtils.toHex(legacyFace.getSecondaryColor()));
            newInstance.put("secondary_dark_color", (Object) ColorUtils.toHex(legacyFace.getSecondaryDarkColor()));
            newInstance.put("secondary_light_color", (Object) ColorUtils.toHex(legacyFace.getSecondaryLightColor()));

            // Ensure the legacy migration flag is updated.
            newInstance.put("legacy_migrated", true);

            // Push the copied watchface to Parse.
            newInstance.saveInBackground();

        }

        // return the new instance.
        return newInstance;

    }
}
