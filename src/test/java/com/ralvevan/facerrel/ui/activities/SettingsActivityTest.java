/*
 * Drives each setting on the real settings screen and checks where its change lands. Phone and
 * watch sync services are registered first, so the hot-word placement can reach the watch's style.
 * List settings are set through choose, and their stored values are checked: weather units,
 * weather provider and hour mode. The test checks that the shuffle and sign-out entries are
 * absent, that notifications can be turned off, the version summary, and that the report entry
 * opens a chooser around a mail intent. click calls a preference's click listener directly.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;

import com.google.android.gms.wearable.DataLayer;
import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.hourmode.HourMode;
import com.ralvevan.facerrel.lib.hourmode.HourModePreference;
import com.ralvevan.facerrel.lib.prefs.BooleanPreference;
import com.ralvevan.facerrel.sync.local.PhoneSyncService;
import com.ralvevan.facerrel.sync.local.WatchSyncService;
import com.ralvevan.facerrel.utils.WatchStyleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachPreferenceHandlerAppliesItsChange() throws Exception {
        // Both sides of the data layer are registered before the screen is built, so the
        // watch-style change made below has a watch service to reach.
        DataLayer.register(DataLayer.PHONE, PhoneSyncService.class);
        DataLayer.register(DataLayer.WATCH, WatchSyncService.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // The list value "bottom left" turns into the combined Gravity.BOTTOM | Gravity.LEFT
        // position.
        choose(settings, "okgoogle_placement", "bottom left");
        Waits.until("watch style on the watch", () ->
                WatchStyleUtil.getInstance(app).getWatchStyle().getOkGooglePosition() == (Gravity.BOTTOM | Gravity.LEFT));
        choose(settings, "prefWeatherUnits", "1");
        // The units value "1" is stored as "IMPERIAL" under a separate key, WeatherManUnits.
        assertEquals("IMPERIAL", prefs.getString("WeatherManUnits", null));
        choose(settings, "prefWeatherProvider", "0");
        // The provider value "0" is stored as "YAHOO_WEATHER" under WeatherManAPI.
        assertEquals("YAHOO_WEATHER", prefs.getString("WeatherManAPI", null));
        choose(settings, "prefHourMode", "TWENTYFOUR_HOUR");
        assertEquals(HourMode.TWENTYFOUR_HOUR, HourModePreference.getHourMode(app));
        // An app with its own display name keeps neither the shuffle interval nor sign out.
        assertNull(settings.findPreference("prefShuffleInterval"));
        assertNull(settings.findPreference("sign_out"));
        ((CheckBoxPreference) settings.findPreference("receiveNotifications")).setChecked(false);
        // Turning the checkbox off is written to the "CanShowNotificationsState" flag, which is
        // polled until it reads false.
        Waits.until("notifications off", () -> Boolean.FALSE.equals(new BooleanPreference(app, "CanShowNotificationsState").get()));

        // The summary is the facer_version string filled with the app's version name and code.
        assertEquals(app.getString(R.string.facer_version, AppConfig.getVersionName(app), AppConfig.getVersionCode(app)),
                settings.findPreference("version_pref").getSummary());

        click(settings, "report_issue_pref");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the actual mail intent in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail body includes the device name that App gives for 0.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(((App) app).getDeviceName(0)));
    }

    private static void choose(PreferenceFragment settings, String key, String value) throws Exception {
        ((ListPreference) settings.findPreference(key)).setValue(value);
        // The condition is always true, so no result is awaited here; the key only names the wait,
        // and callers check the effect themselves.
        Waits.until(key, () -> true);
    }

    private static void click(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        // The click listener is called directly instead of clicking a view, so it runs with the
        // preference as its only input.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }
}
