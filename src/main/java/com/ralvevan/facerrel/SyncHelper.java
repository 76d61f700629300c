/*
 * Applies a JSON settings string to SharedPreferences and the running engine in one constructor
 * call. It updates the engine's tick rate at once, then commits the stored flags together.
 */
package com.ralvevan.facerrel;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncHelper {

    public SyncHelper(SharedPreferences mPreferences, String data, MyWatchFaceService.Engine mRenderView) {

        try {
            JSONObject mSettings = new JSONObject(data);
            SharedPreferences.Editor mEdit = mPreferences.edit();

            // A missing high_framerate field resets the stored flag to false and sets the 1000 ms
            // tick.
            if (mSettings.has("high_framerate")) {
                mEdit.putBoolean(SettingsConstants.HIGH_FPS, mSettings.getBoolean("high_framerate"));
                mRenderView.updateFrameRate(mSettings.getBoolean("high_framerate"));
            } else {
                mEdit.putBoolean(SettingsConstants.HIGH_FPS, false);
                mRenderView.updateFrameRate(false);
            }

            // The compatibility flags are changed only when present; an absent key keeps its old
            // stored value.
            if (mSettings.has("prefCompatibilityMode"))
                mEdit.putBoolean(SettingsConstants.WATCHFACE_COMPATIBILITY_MODE, mSettings.getBoolean(SettingsConstants.WATCHFACE_COMPATIBILITY_MODE));
            if (mSettings.has("prefForceCompatibilityMode"))
                mEdit.putBoolean(SettingsConstants.WATCHFACE_COMPATIBILITY_MODE_FORCE, mSettings.getBoolean(SettingsConstants.WATCHFACE_COMPATIBILITY_MODE_FORCE));

            mEdit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
