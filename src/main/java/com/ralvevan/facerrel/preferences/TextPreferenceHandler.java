/*
 * Shows an edit text preference's current text as its summary and then triggers the base weather
 * refresh, returning the base result.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * A preference handler implementation to handle edit text preferences.
 */
@SuppressWarnings("unused")
public class TextPreferenceHandler extends BasePreferenceHandler {

    @Override
    public boolean onPreferenceChange(Context context, Preference preference) {
        if (context != null) {
            // getSummary yields null for anything other than an EditTextPreference, which clears
            // the summary.
            preference.setSummary(getSummary(context, preference));
            // The base handler returns false, so this path returns false too.
            return super.onPreferenceChange(context, preference);
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        if (context != null) {
            if (preference != null && preference instanceof EditTextPreference) {
                return ((EditTextPreference) preference).getText();
            }
        }
        return null;
    }
}
