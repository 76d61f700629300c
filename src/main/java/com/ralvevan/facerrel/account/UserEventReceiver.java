package com.ralvevan.facerrel.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base class for receiving commonly-occurring events in the Application.
 */

public class UserEventReceiver extends BroadcastReceiver {

    // Static constants.
    public static final IntentFilter filter = new IntentFilter("UserEventAction");

    // Constructor.
    public UserEventReceiver(){

    }

    /**
     * The extras are checked in a fixed order and only the first match fires, so a logged-in
     * intent never reaches later handlers.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Check for the correct action.
        if("UserEventAction".equals(intent.getAction())){

            // Determine what happened, and fire the appropriate method.
            if(intent.hasExtra("LoggedInExtra")){
                // May pass null if the extra was put with a non-String value.
                this.onLoggedIn(intent.getStringExtra("LoggedInExtra"));
            }
            else if(intent.hasExtra("LoggedOutExtra")){
                this.onLoggedOut();
            }
            else if(intent.hasExtra("SignUpSuccessExtra")){
                this.onSignUpSucceeded();
            }
            else if(intent.hasExtra("SignUpFailedExtra")){
                // The presence of the key triggers the call; its boolean value is never read.
                this.onSignUpFailed();
            }
            else if(intent.hasExtra("LoginFailedExtra")){
                this.onLoginFailed();
            }
        }
    }

    /**
     * Empty callback event for logged-in events.
     * @param username: A Username that the User has logged in with.
     */
    public void onLoggedIn(String username){}

    /**
     * Empty callback event for logged-out events.
     */
    public void onLoggedOut(){}

    /**
     * Empty callback event for failed login events.
     */
    public void onLoginFailed(){}

    /**
     * Empty callback event for successful sign up events.
     */
    public void onSignUpSucceeded(){}

    /**
     * Empty callback event for failed sign up events.
     */
    public void onSignUpFailed(){}
}
