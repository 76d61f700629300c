/*
 * Base for states kept as a String in the app's default SharedPreferences under one key.
 * Subclasses only supply the two string conversions; saveState writes the converted string and
 * loadState reads it back and converts it, so the two conversions must round-trip.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.sync.local.provenance.PreservedState;

public abstract class PreservedPreferenceState<T> extends PreservedState<T> {
    private final Context context;
    private final String preferenceKey;

    public PreservedPreferenceState(@NonNull Context context, @NonNull String preferenceKey) {
        // The application context is kept instead of the caller's, so a long-lived state does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.preferenceKey = preferenceKey;
    }

    @Override
    protected boolean saveState(T state) {
        // Save the latest state to preferences; the disk write happens asynchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String stateString = this.convertStateToString(state);
        // apply() queues the disk write, so this reports true before the write finishes. A null
        // string removes the key, and the next load then sees null.
        prefs.edit().putString(this.preferenceKey, stateString).apply();
        return true;
    }

    @Override
    protected T loadState() {
        // Load from preferences, synchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // A missing key yields null, so every convertStringToState must accept null.
        String stateString = prefs.getString(this.preferenceKey, null);
        return this.convertStringToState(stateString);
    }

    protected abstract String convertStateToString(T state);

    protected abstract T convertStringToState(String state);
}
