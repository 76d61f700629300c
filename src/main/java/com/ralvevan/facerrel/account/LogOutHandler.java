package com.ralvevan.facerrel.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback handler for log out of our Parse User.
 */
class LogOutHandler implements LogOutCallback {

    // Instance fields.
    final UserSession session;
    /**
     * May be null; done() checks it only on success, while failure tracking uses it regardless.
     */
    final Context context;

    /**
     * @param session: A UserSession object to tie this handler back to.
     * @param context: A Context within which to send broadcast events.
     */
    LogOutHandler(UserSession session, Context context){
        this.session = session;
        this.context = context;
    }

    /**
     * On failure the session keeps its current user and no broadcast is sent, so receivers are not
     * told.
     */
    @Override
    public void done(ParseException e) {

        // Check for an exception.
        if(e != null){

            // Error handling.
            Log.e(UserSession.class.getSimpleName(), "Unable to log the user out due to ParseException; aborting.", e);

            // Create a JSONObject from the error message.
            JSONObject props = new JSONObject();
            try{
                // A put failure leaves props empty; the event is tracked regardless.
                props.put("exceptionMessage", e.getMessage());
            }catch(JSONException ex){
                // Silent call.
            }

            // Track an event w/ the new JSON exception.
            AnalyticsTracker.getInstance(this.context).trackEventWithProperties("Logout Failure", props);
        }
        else {

            // Set the ParseUser to null.
            session.setUser((ParseUser) null);

            // Check for a null Context.
            if (this.context != null) {

                // Show user toast.
                App.getInstance().showToast(this.context.getString(R.string.signed_out), Toast.LENGTH_SHORT);

                // Send a Broadcast to notify others.
                Intent intent = new Intent("UserEventAction");
                // Listeners such as SessionSyncReceiver react to this by restarting sync with a
                // now-null user.
                intent.putExtra("LoggedOutExtra", true);
                this.context.sendBroadcast(intent);
            }
        }

    }
}
