package com.ralvevan.facerrel.sync.gcm;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.lib.prefs.BooleanPreference;
import com.parse.ParsePushBroadcastReceiver;

/**
 * A BroadcastReceiver to handle GCM messages.
 */
public class GCMReceiver extends ParsePushBroadcastReceiver {

    /**
     * Notifications are treated as enabled when the preference has never been set (null), so
     * first-run devices still get pushes.
     */
    @Override
    protected void onPushReceive(Context context, Intent intent) {

        android.util.Log.e(GCMReceiver.class.getSimpleName(), "Recieved a GCM Intent (Push Event) with package: [" + intent.getPackage() + "] and action : [" + intent.getAction() + "]");

        //Check to see whether notifications are enabled on this device; if they are enabled and
        //the push data is successfully handled, then stop here to prevent us from posting a
        //redundant notification.
        BooleanPreference isEnabled = new BooleanPreference(context, "CanShowNotificationsState");
        Boolean enabledValue = isEnabled.get();
        // When notifications are disabled, nothing is handled at all, including data-only actions
        // such as watchface deploy or collection shuffle.
        if (enabledValue == null || enabledValue) {
            PushDataHandler pushDataHandler = new PushDataHandler();
            // The superclass default notification is posted only when PushDataHandler reports the
            // push unhandled; returning true from a handler suppresses it.
            if (!pushDataHandler.handlePushIntent(context, intent)) {
                //If processing the GCM data did not handle the push, then just handle the
                //intent (to display a notification) in the default manner via our superclass...
                super.onPushReceive(context, intent);
            }
        }
    }

    /**
     * Applies the same null-means-enabled rule as a(), so both push paths obey one preference key.
     */
    public static void handleMixpanelPush(Context context, Intent intent){
        //Check to see whether notifications are enabled on this device...
        BooleanPreference isEnabled = new BooleanPreference(context, "CanShowNotificationsState");
        Boolean enabledValue = isEnabled.get();
        if (enabledValue == null || enabledValue) {
            //Create a new MixpanelReceiver...
            MixpanelReceiver mixpanelReceiver = new MixpanelReceiver();
            //Note: onReceive passes the intent on to Mixpanel's library...
            mixpanelReceiver.onReceive(context, intent);
        }
    }
}
