/*
 * Sends one event hit to the app's Google Analytics tracker and holds shared strings for event
 * categories, actions and labels.
 */
package com.ralvevan.facerrel.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.TrackerId;

public class AnalyticsEvents {


    /**
     * Builds and sends exactly one hit per call through the APP_TRACKER instance; nothing is
     * batched or validated here.
     */
    public static void trackEvent(App app, String category, String action, String label) {
        app.getTracker(TrackerId.APP_TRACKER)
                .send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }

    /**
     * Shared values for the category, action and label arguments above; as plain public static
     * fields, they are sent with whatever value they hold at call time.
     */
    public static String ux = "UX";
    public static String init = "INIT";
    public static String click = "click";
    public static String watchface = "watchface";
    public static String gift = "gift";
    public static String data = "data";
    public static String general = "general";
    public static String synced = "synced";
    public static String created = "created";
    public static String exported = "exported";
    public static String configuredApi = "configured api";
    public static String edited = "edited";
    public static String imported = "imported";
    public static String directImported = "direct imported";
    public static String ratedApp = "rated app";
    public static String declined = "declined";
    public static String accepted = "accepted";
    public static String viewed = "viewed";

}
