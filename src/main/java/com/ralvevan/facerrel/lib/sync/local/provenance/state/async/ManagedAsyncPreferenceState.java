/*
 * Preference state whose successful saves are also sent out as a string message. saveState defers
 * to the preserved base and, only on success, passes the state to sync. sync converts it with the
 * subclass converter and sends it on the fixed path through a new task.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state.async;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.sync.local.provenance.state.PreservedPreferenceState;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;

/**
 * {@link PreservedPreferenceState} that sends every successfully saved, non-null state as a
 * string message on {@link #SYNC_PATH}.
 */
public abstract class ManagedAsyncPreferenceState<T> extends PreservedPreferenceState<T> {

    public static final String SYNC_PATH = "/facer/ASYNC_PREFERENCE_SYNC_PATH";

    private final Context context;

    public ManagedAsyncPreferenceState(@NonNull Context context, @NonNull String preferenceKey) {
        super(context, preferenceKey);
        // The application context is kept so that this long-lived object does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean saveState(T state) {
        if (super.saveState(state)) {
            this.sync(state);
            return true;
        }
        return false;
    }

    protected void sync(T state) {
        // A null state can still be saved, but nothing is sent for it.
        if (state != null) {
            SendMessageTask<String> syncTask = SendMessageTask.sendStringMessage(context, SYNC_PATH);
            syncTask.execute(convertStateToString(state));
        }
    }
}
