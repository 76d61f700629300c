/*
 * Runs the account flow against a live backend: sign up, log out and log in, plus a failed login.
 * Each step is checked through the broadcast events it sends. A receiver records each callback as
 * a string in a list, and awaitEvent() hands the events back one at a time, oldest first, while
 * pumping the main looper. The first test also checks which sync commands the login starts as
 * services.
 */
package com.ralvevan.facerrel.account;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.model.sort.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs against the Parse backend stand-in (stubs/parse-server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by recorder and consumed by awaitEvent(); it is shared by both callbacks and checks,
     * so every event must be taken in the order it was sent.
     */
    private final List<String> events = new ArrayList<>();

    private final UserEventReceiver recorder = new UserEventReceiver() {
        @Override public void onLoggedIn(String username) { events.add("LoggedIn " + username); }
        @Override public void onLoggedOut() { events.add("LoggedOut"); }
        @Override public void onLoginFailed() { events.add("LoginFailed"); }
        @Override public void onSignUpSucceeded() { events.add("SignUpSucceeded"); }
        @Override public void onSignUpFailed() { events.add("SignUpFailed"); }
    };

    /**
     * Waits up to 300 polls of 50 ms, about 15 s, idling the main looper so that queued broadcasts
     * reach recorder. It removes and returns the oldest event, or null if none came.
     */
    private String awaitEvent() throws InterruptedException {
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return events.isEmpty() ? null : events.remove(0);
    }

    @Test
    public void signUpLogOutAndLogInSendTheUserEventsAndStartTheSyncs() throws Exception {
        app.registerReceiver(recorder, UserEventReceiver.filter);
        UserSession session = UserSession.getInstance();
        // nanoTime makes each run's address new, so sign-up never collides with an account left on
        // the backend by an earlier run.
        String email = "Session" + System.nanoTime() + "@example.test";

        // The padded password is passed unchanged again to logIn below, so the login matches
        // whatever the session stores.
        assertTrue(session.signUp(app, email, "Session Tester", " secret "));
        assertEquals("SignUpSucceeded", awaitEvent());
        // The stored username is the email lowercased.
        assertEquals(email.toLowerCase(), session.getUser().getUsername());
        assertTrue(session.getUser() instanceof UserAccount);

        session.logOut(app);
        assertEquals("LoggedOut", awaitEvent());
        assertNull(UserSession.getCurrentUser());

        // Forget services started by the sign-up, so the list below only holds what the login
        // started.
        shadowOf((android.app.Application) app).clearStartedServices();
        assertTrue(session.logIn(app, email, " secret "));
        assertEquals("LoggedIn " + email.toLowerCase(), awaitEvent());
        List<String> commands = new ArrayList<>();
        for (Intent intent : shadowOf((android.app.Application) app).getAllStartedServices()) {
            // Each sync service start carries its command in the ExtraCMD extra.
            commands.add(intent.getStringExtra("ExtraCMD"));
        }
        assertTrue(commands.toString(), commands.contains("CmdSyncParseMyWatchfaces"));
        assertTrue(commands.toString(), commands.contains("CmdSyncParseTransactions"));
    }

    @Test
    public void aWrongPasswordGivesTheLoginFailedEvent() throws Exception {
        app.registerReceiver(recorder, UserEventReceiver.filter);
        String email = "Wrong" + System.nanoTime() + "@example.test";
        UserSession.getInstance().signUp(app, email, "Wrong Tester", "right");
        assertEquals("SignUpSucceeded", awaitEvent());
        UserSession.getInstance().logOut(app);
        assertEquals("LoggedOut", awaitEvent());

        // logIn returns true even with a wrong password; the failure only shows up as the
        // LoginFailed event, with no current user.
        assertTrue(UserSession.getInstance().logIn(app, email, "wrong"));
        assertEquals("LoginFailed", awaitEvent());
        assertNull(UserSession.getCurrentUser());
    }
}
