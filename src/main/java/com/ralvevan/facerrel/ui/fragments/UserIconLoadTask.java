package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.model.sort.UserWatchfaceLoader;
import com.ralvevan.facerrel.ui.images.transform.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * A {@link CallbackTask} implementation that asynchronously acquires an {@link ImageSource} for
 * the given user id. Once it has a result, the image is loaded with Picasso as a circular icon;
 * if there is none, the default blank user icon is set instead.
 */
class UserIconLoadTask extends CallbackTask<String, Void, ImageSource> {

    /**
     * A reference to the {@link CommentTaskFactory} that created this task.
     */
    final CommentTaskFactory fragment;

    /**
     * Instantiates a new UserIconLoadTask.
     *
     * @param owner A reference to the {@link CommentTaskFactory} that created this task.
     */
    UserIconLoadTask(final CommentTaskFactory owner) {
        // Holds the factory only to reach its owner fragment once the image is known.
        super();
        fragment = owner;
    }

    /**
     * @param params A single String value containing the id of the user to load an
     * {@link ImageSource} for.
     * @return The acquired {@link ImageSource}, or null if no id was given.
     * @see #fetchUser(String...)
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected ImageSource doInBackground(String... params) {
        // Runs off the main thread, which is where the user lookup belongs.
        return fetchUser(params);
    }

    /**
     * Passes the result of the asynchronous processing on to
     * {@link #onImageReceived(ImageSource)}.
     *
     * @param result The result of the {@link #doInBackground(String...)} method, which may be null.
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(ImageSource result) {
        // Routed through onImageReceived so the image handling sits in a single method.
        onImageReceived(result);
    }

    /**
     * Loads the {@link ImageSource} for the user whose id is given.
     *
     * @param params A single String value containing the id of the user to load an {@link
     * ImageSource} for.
     * @return The acquired {@link ImageSource}, or null if no id was given.
     */
    protected ImageSource fetchUser(String... params) {
        // Stays null for null or empty params, which leads to the blank icon.
        ImageSource result = null;

        if (params != null && params.length > 0) {
            String userId = params[0];
            // Only the first id is used; any others are ignored.
            result = new UserWatchfaceLoader().loadWatchface(userId);
        }

        return result;
    }

    /**
     * Loads the {@link ImageSource} into the owner's image target if it is still attached to an
     * Activity; otherwise sets the default blank user icon, if resources can still be acquired.
     *
     * @param source The acquired {@link ImageSource}, or null.
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    protected void onImageReceived(ImageSource source) {
        // The base callback handling runs first, before the image is applied to any view.
        super.onPostExecute(source);

        Activity context = fragment.owner.getActivity();
        // The image is loaded only when both the source and the Activity exist; a source whose
        // owner is detached falls through to the blank-icon branch.
        if (source != null && context != null) {
            // The blank icon serves both as placeholder and as error image, so a failed load still
            // leaves a shape, and the circle transform crops the result.
            Picasso.with(context)
                    .load(source.getURI().toString()).placeholder(R.drawable.user_icon_blank)
                    .error(R.drawable.user_icon_blank).transform(new CircleTransform())
                    .into(((BaseWatchfaceFragment) fragment.owner).watchfaceCallbacks);
        } else {
            Resources resources;

            try {
                // This throws IllegalStateException when the fragment is not attached, which is
                // caught below.
                resources = fragment.owner.getResources();
            } catch (IllegalStateException e) {
                Log.w(getClass().getSimpleName(), "Could not acquire a resources instance, "
                        + "fragment was not attached to an activity");
                // Returning here leaves the icon untouched instead of crashing.
                return;
            }

            ((BaseWatchfaceFragment) fragment.owner).watchfaceCallbacks
                    .onBitmapFailed(resources.getDrawable(R.drawable.user_icon_blank));
        }
    }

}
