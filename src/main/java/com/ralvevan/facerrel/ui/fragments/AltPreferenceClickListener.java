package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.preferences.SignOutPreferenceHandler;

/**
 * Sends sign-out preference clicks to SignOutPreferenceHandler.
 */
class AltPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;
    final Context context;

    AltPreferenceClickListener(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return (new SignOutPreferenceHandler()).onPreferenceChange(
                context,
                preference);
    }
}
