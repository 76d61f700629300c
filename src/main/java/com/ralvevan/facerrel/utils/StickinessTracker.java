package com.ralvevan.facerrel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle tracking of watchface analytics related to how long a particular watchface is set,
 * as well as how frequently they're flicked inside of Facer. Essentially dealing with 'stickiness'.
 * State is kept in shared preferences; each switch, create and destroy event is sent as an
 * analytics message.
 */
public class StickinessTracker {
    private static final String TAG = StickinessTracker.class.getSimpleName();

    //String constants
    private static final String UNKNOWN = "Unknown";

    private static final String SHARED_PREFS = "StickinessSharedPreferences";

    //Shared preferences constants
    private static final String WATCHFACE_ID = "watchface id";
    private static final String WATCHFACE_SET_TIME = "WatchfaceSetTime";
    private static final String WATCHFACE_FLICK_COUNT = "WatchfaceFlickCount";
    private static final String WATCHFACE_TITLE = "watchface title";
    private static final String PREV_WATCHFACE_ID = "previous watchface id";
    private static final String PREV_WATCHFACE_TITLE = "previous watchface title";
    private static final String PREV_WATCHFACE_TIME = "previous watchface time";
    private static final String PREV_WATCHFACE_FLICK_COUNT = "previous watchface flick count";

    //Placeholder watchface names used for the 'meta' events of watchface creation
    // and destruction.
    private static final String ON_CREATE = "None (switched from outside app to Facer)";
    private static final String ON_DESTROY = "None (switching from Facer to outside app)";

    private static final String EVENT_NAME = "Watchface Switched";

    /**
     * Resets the stored tracking state to the given watchface and sends an analytics event
     * marking a switch from outside the app to Facer.
     *
     * @param context
     * @param watchfaceId
     * @param watchfaceTitle
     */
    public static void trackWatchfaceOnCreate(Context context, String watchfaceId, String watchfaceTitle) {
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();

        editor.putString(WATCHFACE_ID, watchfaceId);
        editor.putString(WATCHFACE_TITLE, watchfaceTitle);
        editor.putLong(WATCHFACE_SET_TIME, System.currentTimeMillis());
        editor.putInt(WATCHFACE_FLICK_COUNT, 0);

        editor.apply();

        // ON_CREATE takes the place of a previous watchface, with zero seconds and zero flicks.
        sendAnalytics(context, createStickinessObject(watchfaceId, watchfaceTitle, 0, 0,
                ON_CREATE, ON_CREATE));
    }

    /**
     * The inverse of trackWatchfaceOnCreate(): sends an analytics event marking a switch
     * from Facer to outside the app, with the time and flick count of the stored watchface.
     *
     * @param context
     */
    public static void trackWatchfaceOnDestroy(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        // With no stored time the default 0 makes the span the whole epoch up to now in seconds.
        long cachedTimeMillis = sharedPreferences.getLong(WATCHFACE_SET_TIME, 0);

        int onDestroyTimeSpanSeconds = getSecondSpan(cachedTimeMillis, System.currentTimeMillis());
        int watchfaceFlickCount = sharedPreferences.getInt(WATCHFACE_FLICK_COUNT, 0);

        sendAnalytics(context, createStickinessObject(
                ON_DESTROY,
                ON_DESTROY,
                onDestroyTimeSpanSeconds,
                watchfaceFlickCount,
                sharedPreferences.getString(WATCHFACE_ID, UNKNOWN),
                sharedPreferences.getString(WATCHFACE_TITLE, UNKNOWN))
        );
    }

    /**
     * Sends an analytics event for switching from the stored watchface to the new one and
     * stores the new watchface as the current one.
     */
    public static void trackWatchfaceSwitch(Context context, String newWatchfaceId, String newWatchfaceTitle) {
        Log.d(TAG, "TrackWatchfaceSwitch");
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        //If shared prefs doesn't even have watchface ID, reset metrics and return.
        if(!sharedPreferences.contains(WATCHFACE_ID))
        {
            trackWatchfaceOnCreate(context, newWatchfaceId, newWatchfaceTitle);
            return;
        }

        long cachedTimeMillis = sharedPreferences.getLong(WATCHFACE_SET_TIME, 0);

        int watchfaceTimeSpanSeconds = getSecondSpan(cachedTimeMillis, System.currentTimeMillis());
        int watchfaceFlickCount = sharedPreferences.getInt(WATCHFACE_FLICK_COUNT, 0);

        JSONObject object = createStickinessObject(
                newWatchfaceId,
                newWatchfaceTitle,
                watchfaceTimeSpanSeconds,
                watchfaceFlickCount,
                sharedPreferences.getString(WATCHFACE_ID, UNKNOWN),
                sharedPreferences.getString(WATCHFACE_TITLE, UNKNOWN)
                );

        sendAnalytics(context, object);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(WATCHFACE_ID, newWatchfaceId);
        editor.putString(WATCHFACE_TITLE, newWatchfaceTitle);
        // Starts the new watchface's timer and flick count from now and zero.
        editor.putLong(WATCHFACE_SET_TIME, System.currentTimeMillis());
        editor.putInt(WATCHFACE_FLICK_COUNT, 0);

        editor.apply();
    }

    /**
     * Increments the stored flick count of the current watchface by one.
     *
     * @param context
     */
    public static void increaseFlickCount(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        int flickCount = sharedPreferences.getInt(WATCHFACE_FLICK_COUNT, 0);
        editor.putInt(WATCHFACE_FLICK_COUNT, flickCount + 1);

        editor.apply();
    }

    /**
     * Takes two timemillis of time and returns a second-precision 32bit int representing the elapsed
     * time.
     *
     * @param init start time in milliseconds
     * @param destroy end time in milliseconds
     * @return elapsed time in seconds
     */
    private static int getSecondSpan(long init, long destroy) {
        long watchfaceLifespan = destroy - init;
        // The cast wraps for spans above about 24.8 days in seconds, and a negative span gives a
        // negative result.
        return (int) (watchfaceLifespan / 1000);
    }

    /**
     * Builds the JSON object describing a watchface switch analytics event.
     *
     * @param watchfaceId
     * @param watchfaceTitle
     * @param watchfaceSetTimeLength
     * @return the event object, or null if it could not be built
     */
    private static JSONObject createStickinessObject(
            String watchfaceId,
            String watchfaceTitle,
            int watchfaceSetTimeLength,
            int watchfaceFlickCount,
            String prevWatchfaceId,
            String prevWatchfaceTitle
    ) {
        // The same key constants as the shared preferences serve as JSON field names.
        JSONObject object;

        try {
            object = new JSONObject();
            object.put("AnalyticsEvent", EVENT_NAME);
            object.put(WATCHFACE_ID, watchfaceId);
            object.put(WATCHFACE_TITLE, watchfaceTitle);
            object.put(PREV_WATCHFACE_ID, prevWatchfaceId);
            object.put(PREV_WATCHFACE_TITLE, prevWatchfaceTitle);
            object.put(PREV_WATCHFACE_TIME, watchfaceSetTimeLength);
            object.put(PREV_WATCHFACE_FLICK_COUNT, watchfaceFlickCount);
        } catch (JSONException e) {
            object = null;
        }

        return object;
    }

    /**
     * Sends a json object representing the analytics event as a string message on the
     * analytics path.
     *
     * @param context
     * @param object
     */
    private static void sendAnalytics(Context context, JSONObject object) {
        // A null object, from a failed build, is silently not sent.
        if (object != null) {
            SendMessageTask<String> task = SendMessageTask.sendStringMessage(context, "/facer/ANALYTICS_STATE");
            task.execute(object.toString());
        }
    }
}
