package com.ralvevan.facerrel.account;

import android.content.Context;

import com.parse.ParseUser;
import com.ralvevan.facerrel.model.sort.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * a Manager class for handling the state of the user's "Session" while using this application.
 *
 * This can be accessed, and will contain information relevant to the active user, and will reside
 * in memory for as long as the application is active.
 */
public class UserSession {

    // Static field.
    private static UserSession instance = null;

    // Instance fields.
    private ParseUser currentUser = null;
    /**
     * Holds each id at most once; enqueue skips duplicates, so remove() in dequeue clears it
     * fully.
     */
    private List<String> queuedIds;

    /**
     * @return a Singleton instance of the UserSession.
     */
    public static synchronized UserSession getInstance(){

        // Verify that the instance isn't null.
        if(instance == null){

            // Set the instance.
            instance = new UserSession();

            // Load the current user.
            instance.loadCurrentUser();
        }

        // The first call also loads the user Parse has persisted, so getUser() reflects an earlier
        // login right away.
        return instance;
    }

    /**
     * Basic Constructor.
     */
    private UserSession(){

        // Initialize the queue.
        queuedIds = new ArrayList<>();
    }

    /**
     * @return a user that is currently active.
     */
    public synchronized ParseUser getUser(){
        // May be null before any login or after logout.
        return currentUser;
    }

    /**
     * Sets the current user.
     * @param newUser: A ParseUser object that is currently active.
     */
    protected synchronized void setUser(ParseUser newUser){

        // Check to see if the user was actually 'swapped'.
        if(newUser == null || currentUser != newUser){

            // Clear the existing content, if any.
            queuedIds.clear();
        }

        // Set.
        currentUser = newUser;
    }

    /**
     * @return a user that is currently active.
     */
    public static ParseUser getCurrentUser(){

        // Delegate to the singleton instance.
        return UserSession.getInstance().getUser();
    }

    /**
     * Method used to clear the existing download queue.
     */
    public synchronized void clearQueue(){
        // Unlike setUser, this leaves the current user untouched.
        queuedIds.clear();
    }

    /**
     * Method used to check if items have been queued for download.
     */
    public synchronized boolean hasQueued(){
        // The null check is defensive; the constructor always creates the list.
        return queuedIds != null && !queuedIds.isEmpty();
    }

    /**
     * @param ids: A list of unique queue identifiers to save.
     */
    public synchronized void enqueueAll(List<String> ids){
        // A null or empty list is a no-op; null elements inside the list are still queued.
        if(ids != null && !ids.isEmpty()){
            for(String func : ids){
                this.enqueue(func);
            }
        }
    }


    /**
     * @param id: A unique queue identifier to save.
     */
    public synchronized void enqueue(String id){
        // Linear contains() check keeps the list duplicate-free at O(n) per add.
        if(!queuedIds.contains(id)) {
            queuedIds.add(id);
        }
    }

    /**
     * @param id: A unique queue identifier to remove.
     */
    public synchronized void dequeue(String id){
        queuedIds.remove(id);
    }

    /**
     * @param id: A unique queue identifier to check for.
     * @return boolean: true if the item exists in this UserSession queue, and false  otherwise.
     */
    public synchronized boolean isQueued(String id){
        // Null, empty or whitespace-only ids are never reported as queued, even if one was
        // enqueued.
        return (id != null && !"".equals(id.trim())) ? queuedIds.contains(id) : false;
    }

    /**
     * Loads the currently active user from memory.
     */
    protected void loadCurrentUser(){

        // Set the current user.
        this.setUser(ParseUser.getCurrentUser());
    }

    /**
     * Sign up the user.
     * @param context: Context within which to send broadcast events.
     * @param username: Username
     * @param displayName: Display Name
     * @param password: Password
     * @return true if the sign up was started and false if the input was invalid
     */
    public boolean signUp(Context context, String username, String displayName, String password){
        // False only when validation fails; the sign-up outcome itself arrives later as a
        // broadcast from SignUpHandler.
        boolean result = false;

        // Check if the context and input are valid.
        if(context != null
            && displayName != null && !"".equals(displayName.trim())
            && password != null && !"".equals(password.trim())
            && username != null && !"".equals(username.trim())) {

            // Init new ParseUser.
            ParseUser newUser = new UserAccount();

            // Setup the username and password.
            newUser.setUsername(username.trim()
                    .toLowerCase());
            newUser.setPassword(password.trim());
            // The email keeps the original case, while the username is lower-cased; logIn
            // lower-cases too, so the two stay comparable.
            newUser.setEmail(username.trim());
            newUser.put("displayName", displayName);

            // Compile a SignUp handler and call signUp().
            SignUpHandler handler = new SignUpHandler(this, context);
            newUser.signUpInBackground(handler);

            // Update result.
            result = true;
        }

        return result;
    }

    /**
     * Log in a user.
     * @param context: Context within which to send broadcast events.
     * @param username: Username
     * @param password: Password
     * @return true if the log in was started and false if the input was invalid
     */
    public boolean logIn(Context context, String username, String password){
        boolean result = false;

        // Check if the context and input are valid.
        if(context != null
                && username != null && !"".equals(username.trim())
                && password != null && !"".equals(password.trim())) {

            // Compile a LogIn Handler and call logIn().
            LogInHandler handler = new LogInHandler(this, context);
            ParseUser.logInInBackground(username.toLowerCase().trim(), password.trim(), handler);

            // Update result.
            result = true;
        }

        return result;
    }

    /**
     * Log out the current ParseUser.
     * @param context: Context within which to send broadcast events.
     */
    public void logOut(Context context){
            // No null check on context; LogOutHandler only guards it on success.
            ParseUser.logOutInBackground(new LogOutHandler(this, context));
    }
}
