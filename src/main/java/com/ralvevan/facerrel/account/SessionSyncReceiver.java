package com.ralvevan.facerrel.account;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.sync.gcm.GCMConfigurator;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.ParseUser;

/**
 * UserEventReceiver to help sync content with the user's ParseUser Account upon certain user events.
 */

public class SessionSyncReceiver extends UserEventReceiver {

    // Instance fields.
    private final Context context;

    /**
     * A null Context is kept as null, and then every sync request from this receiver is silently
     * skipped.
     */
    public SessionSyncReceiver(Context context){

        // Save the application version of our Context.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * @see UserEventReceiver#onLoggedIn(String)
     */
    @Override
    public void onLoggedIn(String username){
        super.onLoggedIn(username);
        // Reads the session user at broadcast time; the handler has already stored it before
        // sending the broadcast.
        startSyncServices(UserSession.getCurrentUser());
    }

    /**
     * @see UserEventReceiver#onLoggedOut()
     */
    @Override
    public void onLoggedOut(){
        super.onLoggedOut();
        // After logout the session user is null, so the sync still runs but no analytics property
        // is registered.
        startSyncServices(UserSession.getCurrentUser());
    }

    /**
     * @see UserEventReceiver#onLoginFailed()
     */
    @Override
    public void onLoginFailed(){
        super.onLoginFailed();
    }

    /**
     * @see UserEventReceiver#onSignUpSucceeded()
     */
    @Override
    public void onSignUpSucceeded(){
        super.onSignUpSucceeded();
        startSyncServices(UserSession.getCurrentUser());
    }

    /**
     * @see UserEventReceiver#onSignUpFailed()
     */
    @Override
    public void onSignUpFailed(){
        super.onSignUpFailed();
    }

    /**
     * A conditional call that ensures that the context isn't null before starting up our RemoteSyncService.
     */
    private final void startSyncServices(ParseUser user){
        if(this.context != null){

            // Start remote sync services to update our remote objects on the server.
            Intent syncIntentWF = new Intent(this.context, RemoteSyncService.class);
            // Two separate service starts, one per command; each Intent carries a single
            // "ExtraCMD" value.
            syncIntentWF.putExtra("ExtraCMD", "CmdSyncParseMyWatchfaces");
            syncIntentWF.putExtra("ShouldForceUpdate", true);
            this.context.startService(syncIntentWF);

            Intent syncIntentT = new Intent(this.context, RemoteSyncService.class);
            syncIntentT.putExtra("ExtraCMD", "CmdSyncParseTransactions");
            syncIntentT.putExtra("ShouldForceUpdate", true);
            this.context.startService(syncIntentT);

            // Configure GCM.
            GCMConfigurator.setupParseGcm();

            // Let's register Super Properties with our ParseID, in Analytics.
            if(user != null) {
                // Uses the App instance rather than the stored context, so analytics does not
                // depend on this receiver's context.
                AnalyticsTracker.getInstance(App.getInstance()).registerSuperProperty("parseID", user.getObjectId());
            }
        }
    }
}
