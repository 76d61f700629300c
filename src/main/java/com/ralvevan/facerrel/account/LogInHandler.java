package com.ralvevan.facerrel.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback handler for logging in a Parse User.
 */
class LogInHandler implements LogInCallback {

    // Instance fields.
    final UserSession session;
    /**
     * Broadcast target; must be non-null, since done() uses it on every path.
     */
    final Context context;

    /**
     * @param session: A UserSession object to tie this handler back to.
     * @param context: A Context within which to send broadcast events.
     */
    LogInHandler(UserSession session, Context context){
        this.session = session;
        this.context = context;
    }

    /**
     * Success is decided by a non-null user alone, so a user arriving together with an exception
     * counts as logged in.
     */
    @Override
    public void done(ParseUser parseUser, ParseException e) {

        // Check for a null user.
        if(parseUser != null){

            // Set the ParseUser.
            session.setUser(parseUser);

            // Send a Broadcast to notify others.
            Intent intent = new Intent("UserEventAction");
            // The username is the payload; receivers dispatch on the presence of this key before
            // any other.
            intent.putExtra("LoggedInExtra", parseUser.getUsername());
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
        else{

            // Check for a null exception.
            if(e != null){
                // With neither user nor exception, the failure broadcast is sent without a log
                // line.
                Log.e(UserSession.class.getSimpleName(), "Unable to log the user in due to ParseException; aborting.", e);
            }

            // Create a JSONObject from the error message, if there was one.
            JSONObject props = new JSONObject();
            if(e != null) {
                try {
                    props.put("exceptionMessage", e.getMessage());
                } catch (JSONException ex) {
                    // Silent call.
                }
            }

            // Track an event w/ the new JSON exception.
            AnalyticsTracker.getInstance(this.context).trackEventWithProperties("Login Failure", props);

            // Send a Broadcast to notify others.
            Intent intent = new Intent("UserEventAction");
            intent.putExtra("LoginFailedExtra", true);
            this.context.sendBroadcast(intent);
        }
    }
}
