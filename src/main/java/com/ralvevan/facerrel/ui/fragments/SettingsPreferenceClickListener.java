/*
 * Hands each preference click to a new ReportIssuePreferenceHandler's onPreferenceChange, using
 * the context captured at construction, and returns that call's result, so true marks the click as
 * handled.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.preference.Preference;

import com.ralvevan.facerrel.preferences.ReportIssuePreferenceHandler;

class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;
    final Context context;

    SettingsPreferenceClickListener(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Delegate the click to the preference handler.
        return (new ReportIssuePreferenceHandler()).onPreferenceChange(
                context,
                preference);
    }
}
