package com.ralvevan.facerrel.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A factory for immutable {@link WatchStyle} objects.
 */
public class WatchStyleFactory {

    public static final String HAS_LARGE_PEEK_CARDS = "hasLargePeekCards";
    public static final String OK_GOOGLE_POSITION = "okGooglePosition";
    public static final String STATUS_BAR_POSITION = "statusBarPosition";

    /**
     * Returns a {@link JSONObject} representation of a WatchStyle.
     *
     * @param style - The {@link WatchStyle} to be converted.
     * @return - Returns a new {@link JSONObject}, or null if conversion failed.
     */
    public static JSONObject toJSONObject(WatchStyle style) {
        // Key names here must match those read by fromJSONObject.
        JSONObject json = new JSONObject();
        try {
            json.put(OK_GOOGLE_POSITION, style.getOkGooglePosition());
            json.put(STATUS_BAR_POSITION, style.getStatusBarPosition());
            json.put(HAS_LARGE_PEEK_CARDS, style.hasLargePeekCards());
        }
        catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Returns a WatchStyle given a {@link JSONObject}. If the input JSONObject is not
     * properly formatted, this method may return null.
     *
     * @param json - The {@link JSONObject} from which to create a {@link WatchStyle}.
     * @return - Returns a new {@link WatchStyle}, or null if the input JSONObject
     *      was not properly formatted.
     */
    public static WatchStyle fromJSONObject(JSONObject json) {
        ImmutableWatchStyle style = null;
        try {
            // The casts assume the values are stored as Integer and Boolean; a key that is absent
            // gives JSONException and null, while a value of another type throws
            // ClassCastException, which is not caught here.
            style = new ImmutableWatchStyle(
                (int)json.get(OK_GOOGLE_POSITION),
                (int)json.get(STATUS_BAR_POSITION),
                (boolean)json.get(HAS_LARGE_PEEK_CARDS)
            );
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }

}
