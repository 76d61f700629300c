package com.ralvevan.facerrel.lib.preference;

import android.content.Context;

import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.prefs.PreferenceValue;

/**
 * Base class for a PreferenceValue that sends itself as a message whenever a save changes it.
 *
 * @param <T> the type of the stored value
 */
public abstract class SyncedPreference<T> extends PreferenceValue<T> {

    /**
     * Held as the application context so the preference does not keep an activity alive.
     */
    final private Context appContext;

    public SyncedPreference(Context context, String key) {
        super(context, key);
        this.appContext = context.getApplicationContext();
    }

    @Override
    protected boolean save(T value) {
        boolean changeOccurred = false;
        // The message goes out only when the parent save reports a change, so saving an unchanged
        // value sends nothing.
        if (super.save(value)) {
            // The save changed the stored value; send an asynchronous update to the face.
            sync(value);
            changeOccurred = true;
        }
        return changeOccurred;
    }

    /**
     * Performs the actual message sending for the sync operation.
     */
    protected void sync(T rawValue) {
        // A null value is never sent; saving null still returns true from save when it changed the
        // stored value.
        if (rawValue != null) {
            // Send asynchronous config update to the face:
            SendMessageTask2.create(appContext, "/facer/ASYNC_PREFERENCE_SYNC_PATH")
                    .execute(serialize(rawValue));
        }
    }
}
