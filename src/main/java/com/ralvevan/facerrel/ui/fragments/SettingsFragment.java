/*
 * Builds the settings screen from the settings XML resource and keeps the summary text under each
 * preference in step with its stored value. On create it registers itself for changes to the
 * default shared preferences and fills in every known key's summary through a handler class for
 * that key. After that, onSharedPreferenceChanged sends each changed key to the matching handler's
 * onPreferenceChange. The report-issue, version and sign-out rows also get click listeners. When
 * the app display name is not the literal checked in updateSummaries, the shuffle-interval and
 * sign-out rows are removed.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.preferences.CenterWarningPreferenceHandler;
import com.ralvevan.facerrel.preferences.DefaultPreferenceHandler;
import com.ralvevan.facerrel.preferences.ListPreferenceHandler;
import com.ralvevan.facerrel.preferences.ModePreferenceHandler;
import com.ralvevan.facerrel.preferences.NotificationsPreferenceHandler;
import com.ralvevan.facerrel.preferences.PeekCardPreferenceHandler;
import com.ralvevan.facerrel.preferences.ReportIssuePreferenceHandler;
import com.ralvevan.facerrel.preferences.SecondsPreferenceHandler;
import com.ralvevan.facerrel.preferences.SignOutPreferenceHandler;
import com.ralvevan.facerrel.preferences.SimpleListPreferenceHandler;
import com.ralvevan.facerrel.preferences.SyncIntervalPreferenceHandler;
import com.ralvevan.facerrel.preferences.TextPreferenceHandler;
import com.ralvevan.facerrel.preferences.UnitsPreferenceHandler;
import com.ralvevan.facerrel.preferences.VersionPreferenceHandler;
import com.ralvevan.facerrel.preferences.WarningListPreferenceHandler;
import com.ralvevan.facerrel.preferences.WeatherProviderPreferenceHandler;

/**
 * Fragment for the root settings view. Controls the display of all settings.
 *
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before updateSummaries, because each findPreference
        // lookup there searches this hierarchy.
        addPreferencesFromResource(R.xml.settings);

        // Register for settings changes.
        App app = App.getInstance();
        // Without the application instance no listener is registered, and summaries are filled
        // only once, here.
        if (app != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        // Update settings summaries.
        updateSummaries();
    }

    /**
     * Does nothing when the fragment is not attached to an activity, since every handler needs it
     * as a context. Each key is looked up separately, and a key missing from the XML is skipped.
     */
    protected void updateSummaries() {
        Activity activity = getActivity();
        if (activity != null) {
            // Iterate over the preferences and update their summary based on each content.
            Preference pref;

            // Receive notifications.
            pref = findPreference("receiveNotifications");
            if (pref != null) {
                pref.setSummary(new NotificationsPreferenceHandler().getSummary(activity, pref));
            }

            // Watch device.
            pref = findPreference("watch_device");
            if (pref != null) {
                pref.setSummary(new SimpleListPreferenceHandler().getSummary(activity, pref));
            }

            // OkGoogle placement.
            pref = findPreference("okgoogle_placement");
            if (pref != null) {
                pref.setSummary(new CenterWarningPreferenceHandler().getSummary(activity, pref));
            }

            // StatusBar placement.
            pref = findPreference("statusbar_placement");
            if (pref != null) {
                pref.setSummary(new WarningListPreferenceHandler().getSummary(activity, pref));
            }

            // Peek card behaviour mode.
            pref = findPreference("peekcard_mode");
            if (pref != null) {
                pref.setSummary(new PeekCardPreferenceHandler().getSummary(activity, pref));
            }

            // Smooth seconds.
            pref = findPreference("prefSmoothSeconds");
            if (pref != null) {
                pref.setSummary(new SecondsPreferenceHandler().getSummary(activity, pref));
            }

            // Hour mode (24 vs AM/PM)
            pref = findPreference("prefHourMode");
            if (pref != null) {
                pref.setSummary(new ModePreferenceHandler().getSummary(activity, pref));
            }

            // Shuffle interval.
            pref = findPreference("prefShuffleInterval");
            if (pref != null) {
                pref.setSummary(new SyncIntervalPreferenceHandler().getSummary(activity, pref));
            }

            // Enable Weather.
            pref = findPreference("prefWeatherEnable");
            if (pref != null) {
                pref.setSummary(new DefaultPreferenceHandler().getSummary(activity, pref));
            }

            // Store sync frequency.
            pref = findPreference("prefSyncFrequency");
            if (pref != null) {
                pref.setSummary(new ListPreferenceHandler().getSummary(activity, pref));
            }

            // Weather Provider.
            pref = findPreference("prefWeatherProvider");
            if (pref != null) {
                pref.setSummary(new WeatherProviderPreferenceHandler().getSummary(activity, pref));
            }

            // Weather Units.
            pref = findPreference("prefWeatherUnits");
            if (pref != null) {
                pref.setSummary(new UnitsPreferenceHandler().getSummary(activity, pref));
            }

            // Weather Location.
            pref = findPreference("prefWeatherLocation");
            if (pref != null) {
                pref.setSummary(new TextPreferenceHandler().getSummary(activity, pref));
            }


            // Report an issue
            pref = findPreference("report_issue_pref");
            if (pref != null) {
                pref.setSummary(new ReportIssuePreferenceHandler().getSummary(activity, pref));
                // Only these last three rows get click listeners; the rows above only get a
                // summary.
                pref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, activity));
            }


            // Version
            pref = findPreference("version_pref");
            if (pref != null) {
                pref.setSummary(new VersionPreferenceHandler().getSummary(activity, pref));
                // Each of these three rows uses a different listener class, each given this
                // fragment and the activity.
                pref.setOnPreferenceClickListener(new ContextPreferenceClickListener(this, activity));
            }


            // Sign Out
            pref = findPreference("sign_out");
            if (pref != null) {
                pref.setSummary(new SignOutPreferenceHandler().getSummary(activity, pref));
                // The summary is set before the row may be removed by removeDisabledPreferences
                // below.
                pref.setOnPreferenceClickListener(new AltPreferenceClickListener(this, activity));
            }

            //Remove facer specific items here if required.
            String token1 = getResources().getString(R.string.app_display_name);
            // The comparison is exact and case-sensitive, so any other display name removes the
            // two rows.
            if (!token1.equals("Facer")) {
                this.removeDisabledPreferences();
            }

        }
    }

    /**
     * Both categories must be in the XML, or the cast results are null and removePreference fails;
     * once removed, the two keys are no longer found by findPreference.
     */
    private void removeDisabledPreferences() {
        // Remove the shuffle interval and sign out preferences.

        PreferenceCategory targetCategory = (PreferenceCategory) this.findPreference("category_watch");
        Preference movingPref = this.findPreference("prefShuffleInterval");
        // Removes the row from the category in which it sits, not from the root screen.
        targetCategory.removePreference(movingPref);

        targetCategory = (PreferenceCategory) this.findPreference("misc_cat");
        movingPref = this.findPreference("sign_out");
        targetCategory.removePreference(movingPref);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Immediately handle the changed resource for a single key. Update the display value based on
        // the key and the changed preference.
        Activity activity = getActivity();
        // Changes that arrive while detached are ignored, so the summaries are only refreshed when
        // updateSummaries runs.
        if (activity != null) {
            // Fetch the preference.
            Preference pref = findPreference(key);

            // Immediately update the new preference pref.
            if (pref != null) {
                // Keys with no case here, such as report_issue_pref, version_pref and sign_out,
                // are ignored; rows removed by removeDisabledPreferences never get this far
                // because findPreference returns null for them.
                switch (key) {
                    case "receiveNotifications":
                        // Receive notifications.
                        new NotificationsPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "watch_device":
                        // Watch device.
                        new SimpleListPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "okgoogle_placement":
                        // OkGoogle placement.
                        new CenterWarningPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "statusbar_placement":
                        // StatusBar placement.
                        new WarningListPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "peekcard_mode":
                        // Peek card behaviour mode.
                        new PeekCardPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefSmoothSeconds":
                        // Smooth seconds.
                        new SecondsPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefHourMode":
                        // Hour mode (24-hour vs 12-hour w/ am/pm)
                        new ModePreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefShuffleInterval":
                        // Shuffle interval.
                        new SyncIntervalPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefWeatherEnable":
                        // Enable Weather.
                        new DefaultPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefSyncFrequency":
                        // Store sync frequency.
                        new ListPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefWeatherProvider":
                        // Weather Provider.
                        new WeatherProviderPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefWeatherUnits":
                        // Weather Units.
                        new UnitsPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                    case "prefWeatherLocation":
                        // Weather Location.
                        new TextPreferenceHandler().onPreferenceChange(activity, pref);
                        break;
                }
            }
        }
    }

}
