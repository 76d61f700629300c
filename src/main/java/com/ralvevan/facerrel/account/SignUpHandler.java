package com.ralvevan.facerrel.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SignUp Parse callback.
 */
class SignUpHandler implements SignUpCallback {

    // Instance fields.
    final UserSession session;
    /**
     * Broadcast target; must be non-null, since done() calls sendBroadcast without a check.
     */
    final Context context;

    /**
     * @param session: A UserSession object to tie this handler back to.
     * @param context: A Context within which to send broadcast events.
     */
    SignUpHandler(UserSession session, Context context){
        this.session = session;
        this.context = context;
    }

    /**
     * Runs on Parse's callback; reads the new user from ParseUser.getCurrentUser() rather than a
     * parameter.
     */
    @Override
    public void done(ParseException e) {

        // Check for a null exception.
        if(e != null){

            // Error handling.
            Log.e(UserSession.class.getSimpleName(), "Unable to sign the user up due to ParseException; aborting.", e);

            // Create a JSONObject from the error message.
            JSONObject props = new JSONObject();
            try{
                // A put failure leaves props empty, and the failure event is still tracked.
                props.put("exceptionMessage", e.getMessage());
            }catch(JSONException ex){
                // Silent call.
            }

            // Track an event w/ the new JSON exception.
            AnalyticsTracker.getInstance(this.context).trackEventWithProperties("Sign Up Failure", props);

            // Send a Broadcast to notify others.
            Intent intent = new Intent("UserEventAction");
            // The boolean value is ignored; UserEventReceiver only checks that the extra is
            // present.
            intent.putExtra("SignUpFailedExtra", true);
            this.context.sendBroadcast(intent);
        }
        else {

            // Set the current user.
            session.setUser(ParseUser.getCurrentUser());

            // Send a Broadcast to notify others.
            Intent intent = new Intent("UserEventAction");
            intent.putExtra("SignUpSuccessExtra", true);
            this.context.sendBroadcast(intent);
        }
    }
}
