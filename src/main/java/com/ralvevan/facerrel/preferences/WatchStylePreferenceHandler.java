package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Gravity;

import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.model.ImmutableWatchStyle;
import com.ralvevan.facerrel.lib.model.WatchStyleFactory;

import org.json.JSONObject;

/**
 * A handler to be used by preferences that need to sync with the watch by sending
 * a {@link com.ralvevan.facerrel.lib.model.ImmutableWatchStyle}
 */
public abstract class WatchStylePreferenceHandler {

    /**
     * Handles a change in the style preference.
     * @param context the context of the handler method.
     * @param preference the preference that was triggered.
     */
    public boolean onPreferenceChange(Context context, Preference preference) {
        // Subclasses call this for the sync and return their own result, so this false is usually
        // ignored.
        saveWatchStyle(context);
        return false;
    }

    /**
     * Sends the current watch style as a message to notify the watch of any changes.
     *
     * @param context the current context.
     */
    protected void saveWatchStyle(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing placement is read as null, and toGravity turns it into top center.
            String okGoogle = sharedPreferences.getString("okgoogle_placement", null);
            String statusBar = sharedPreferences.getString("statusbar_placement", null);
            // The peek card flag defaults to false when it has never been stored.
            Boolean peekCard = sharedPreferences.getBoolean("peekcard_mode", false);

            // Serialize to json.
            ImmutableWatchStyle style = new ImmutableWatchStyle(
                    toGravity(okGoogle),
                    toGravity(statusBar),
                    peekCard
            );

            // And convert to a string.
            JSONObject jStyle = WatchStyleFactory.toJSONObject(style);
            // An empty string stands for a failed serialization, so a null JSON object sends no
            // message.
            String json = "";
            if (jStyle != null) json = jStyle.toString();
            if (!json.isEmpty()) {
                // The whole style is sent on every change, not just the field that changed.
                SendMessageTask.sendStringMessage(context, "/facer/WATCHSTYLE_CHANGE").execute(json);
            }
        }
    }

    /**
     * Converts a placement string to a gravity value.
     *
     * @param position the position string.
     * @return an integer which represents the position gravity.
     */
    protected int toGravity(String position) {
        // Top center is the default for null, empty and unknown strings.
        int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        if (position != null && !"".equals(position)) {
            // Matching ignores case, so "Top Left" and "top left" give the same gravity; the words
            // must be separated by exactly one space.
            switch (position.toLowerCase()) {
                case "center":
                    gravity = Gravity.CENTER;
                    break;
                case "center left":
                    // The vertical centre is given explicitly because LEFT alone would leave the
                    // vertical position unset.
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
                case "center right":
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case "top left":
                    gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case "top center":
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case "top right":
                    gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case "bottom left":
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case "bottom center":
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case "bottom right":
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }
        }
        return gravity;
    }
}
