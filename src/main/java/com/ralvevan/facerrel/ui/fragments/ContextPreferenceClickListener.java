package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.preferences.VersionPreferenceHandler;

/**
 * Sends version preference clicks to VersionPreferenceHandler.
 */
class ContextPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;
    final Context context;

    ContextPreferenceClickListener(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return (new VersionPreferenceHandler()).onPreferenceChange(
                context,
                preference);
    }
}
