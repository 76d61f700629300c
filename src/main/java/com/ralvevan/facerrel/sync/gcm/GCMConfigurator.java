package com.ralvevan.facerrel.sync.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

/**
 * A class including static helper methods and a BroadcastReceiver for handling initial configuration
 * of GCM through Parse.
 */
public class GCMConfigurator extends BroadcastReceiver {

    /**
     * Configure this installation for GCM.
     */
    public static boolean setupParseGcm() {

        ParseInstallation currentInstall = ParseInstallation.getCurrentInstallation();
        ParseUser currentUser = UserSession.getCurrentUser();
        // With no signed-in user the installation is tagged with the literal "anonymous", so every
        // signed-out device shares that one userID value.
        String valueUserID = (currentUser != null ? currentUser.getObjectId() : "anonymous");
        currentInstall.put("userID", (Object) valueUserID);
        // The field set above is only persisted by this call; dropping it would leave userID set
        // in memory only.
        currentInstall.saveInBackground();
        android.util.Log.e(GCMConfigurator.class.getSimpleName(), "Finished setting up Parse GCM.");

        // Always returns true; callers cannot use the result to detect a failed save.
        return true;
    }

    /**
     * Set the wearableDeviceName field for this installation.
     *
     * @param deviceName The name of the wearable device.
     */
    public static void setWearableDeviceName(String deviceName) {

        // A null name is ignored rather than written, so an existing wearableDeviceName is never
        // cleared through this method.
        if(deviceName != null) {
            ParseInstallation currentInstall = ParseInstallation.getCurrentInstallation();
            currentInstall.put("wearableDeviceName", (Object) deviceName);
            currentInstall.saveInBackground();
            android.util.Log.e(GCMConfigurator.class.getSimpleName(), "Successfully set wearable device to [" + deviceName + "]!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both checks below run independently on the same intent, so a single intent could match
        // both if it carried both actions' markers.
        if (intent != null) {
            //Check to see if this is a GCM registration intent...
            if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()) && intent.hasExtra("registration_id")) {
                //Get the registration_id value...
                String registrationId = intent.getStringExtra("registration_id");
                // getStringExtra can still return null when the extra exists with a non-string
                // value, hence this second check after hasExtra.
                if (registrationId != null) {
                    //Obtain an AnalyticsTracker instance...
                    AnalyticsTracker instance = AnalyticsTracker.getInstance(context);
                    //Pass the registration_id on to it...
                    instance.identifyUser(registrationId);
                }
            }

            //Check to see if this is a Mixpanel GCM push intent...
            if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) && intent.hasExtra("mp_message")) {
                //Pass the intent received from Mixpanel off to be handled...
                GCMReceiver.handleMixpanelPush(context, intent);
            }
        }
    }
}
