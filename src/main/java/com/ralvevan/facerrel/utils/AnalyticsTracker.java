/*
 * Wraps a Mixpanel client, a JSON object of super properties, and session counters kept in the
 * default SharedPreferences. Callers may register properties at any time, but they reach Mixpanel
 * only when an event is tracked. Each trackEvent updates the session state, starting a new session
 * after 30 minutes without events. Then flush writes the session counters into the super
 * properties and registers them with Mixpanel as super and people properties, and the event is
 * sent. getInstance creates one shared instance lazily.
 */
package com.ralvevan.facerrel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.lib.FacerLog;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * Created on the first getInstance call and kept with that caller's context.
     */
    private static AnalyticsTracker instance;

    private MixpanelAPI mixpanel;
    private Context myContext;
    private SharedPreferences prefs;
    /**
     * Accumulates every registered property; nothing removes entries, so re-registering a name
     * replaces its value.
     */
    private JSONObject superProperties = new JSONObject();
    /**
     * Stays -1 when the package lookup fails.
     */
    private int appVersionCode = -1;
    /**
     * 1,800,000 ms is 30 minutes; a gap at least that long between events starts a new session.
     */
    private static int SESSION_TIMEOUT_MS = 1800000;

    public AnalyticsTracker(Context context) {
        this.myContext = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PackageManager packageManager = context.getPackageManager();
        try {
            this.appVersionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.mixpanel = MixpanelAPI.getInstance(context, App.getApiKey());
        this.mixpanel.getPeople().identify(this.mixpanel.getDistinctId());
        this.mixpanel.getPeople().set("name", this.mixpanel.getDistinctId());
        this.mixpanel.getPeople().set("username", this.mixpanel.getDistinctId());
        this.mixpanel.getPeople().set("Last Launch date", new Date());
        // Started on every construction, not only on first launch.
        context.startService(new Intent(context, PackageObtainerService.class));
        // Normally runs once: the First launch event below goes through updateSessionState, which
        // raises sessionCount to 1.
        if (this.prefs.getInt("sessionCount", 0) == 0) {
            Log.d("Comments", "First time");
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putInt("sessionCount", 0);
            edit.putLong("lastSessionDuration", 0);
            edit.putLong("sessionStartTime", 0);
            edit.putLong("lastEventTime", 0);
            edit.putLong("firstLaunchTime", System.currentTimeMillis());
            edit.putInt("lastLaunchVersion", this.appVersionCode);
            edit.putInt("sessionCountVersion", 0);
            edit.apply();
            // lastEventTime was just reset to 0, so this event immediately starts session 1.
            trackEventWithValue("app", "First launch", (String) null, (Long) null);
        }
    }

    public void identifyUser(String userId) {
        // Fetches the Mixpanel instance again rather than using the field, and passes userId as
        // the push registration ID.
        MixpanelAPI.getInstance(this.myContext, App.getApiKey()).getPeople().setPushRegistrationId(userId);
    }

    public void trackOtherFacerApp(String appName) {
        registerSuperProperty("Other facer apps", appName);
    }

    public void trackOtherWatchmasterApp(String appName) {
        registerSuperProperty("Other watchmaster apps", appName);
    }

    public void trackPujieInstalled(boolean isInstalled) {
        registerSuperProperty("Pujie Installed", isInstalled ? "Yes" : "No");
    }

    public void trackWatchMasterInstalled(boolean isInstalled) {
        registerSuperProperty("WatchMaster Installed", isInstalled ? "Yes" : "No");
    }

    /**
     * Stores the JSONArray object itself as the property value.
     */
    public void trackInstalledApps(JSONArray otherApps) {
        registerSuperProperty("Installed tracked apps", (Object) otherApps);
    }

    /**
     * buildSessionProperties returns the whole superProperties object, so every registered
     * property is pushed here, not only the session ones.
     */
    public void flush() {
        JSONObject sessionProperties = buildSessionProperties();
        this.mixpanel.registerSuperProperties(sessionProperties);
        this.mixpanel.getPeople().set(sessionProperties);
    }

    public String getUserId() {
        if (this.mixpanel != null) {
            return this.mixpanel.getDistinctId();
        }
        return null;
    }

    /**
     * A key that fails is logged and the loop continues with the rest.
     */
    public void registerSuperProperties(JSONObject properties) {
        Iterator<String> iterator = properties.keys();
        while (iterator.hasNext()) {
            try {
                String next = iterator.next();
                registerSuperProperty(next, properties.get(next));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerSuperProperty(String propertyName, Object propertyValue) {
        if (this.superProperties != null) {
            try {
                FacerLog.debug("Analytics", "Registering  super property: " + propertyName + ": " + propertyValue);
                // A null value removes the property; NaN or infinite numbers throw and are only
                // logged.
                this.superProperties.put(propertyName, propertyValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the session keys into superProperties in place and returns that same object.
     */
    private JSONObject buildSessionProperties() {
        if (this.superProperties != null) {
            // Formats with the device's default time zone; a firstLaunchTime of 0 formats as the
            // epoch.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            int sessionCount = this.prefs.getInt("sessionCount", 0);
            long sessionStartTime = this.prefs.getLong("sessionStartTime", 0);
            long lastEventTime = this.prefs.getLong("lastEventTime", 0);
            long lastSessionDuration = this.prefs.getLong("lastSessionDuration", 0);
            int versionSessionCount = this.prefs.getInt("sessionCountVersion", 0);
            long firstLaunchTime = this.prefs.getLong("firstLaunchTime", 0);
            try {
                this.superProperties.put("user id", this.mixpanel.getDistinctId());
                this.superProperties.put("session count", sessionCount);
                this.superProperties.put("version session count", versionSessionCount);
                this.superProperties.put("session start time", sessionStartTime);
                this.superProperties.put("last event time", lastEventTime);
                this.superProperties.put("last session duration", lastSessionDuration);
                this.superProperties.put("first launch date", dateFormat.format(Long.valueOf(firstLaunchTime)));
                this.superProperties.put("applicationId", "com.ralvevan.facerrel.facer_zY2cvxjyDd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.superProperties;
    }

    /**
     * All counters are read before anything is written, so the gap is measured from the previous
     * event.
     */
    private void updateSessionState() {
        if (this.prefs != null) {
            int sessionCount = this.prefs.getInt("sessionCount", 0);
            int lastLaunchVersion = this.prefs.getInt("lastLaunchVersion", 0);
            int versionSessionCount = this.prefs.getInt("sessionCountVersion", 0);
            long lastEventTime = this.prefs.getLong("lastEventTime", 0);
            long sessionStartTime = this.prefs.getLong("sessionStartTime", 0);
            SharedPreferences.Editor edit = this.prefs.edit();
            // Written on every call, so the next call measures its gap from now.
            edit.putLong("lastEventTime", System.currentTimeMillis());
            edit.apply();
            // Example: events at t=0 and t=31 min differ by 31 min, which is at least 30, so a new
            // session starts; a 29 min gap only moves lastEventTime.
            if (System.currentTimeMillis() - lastEventTime >= ((long) SESSION_TIMEOUT_MS)) {
                // The same version counts up; a new version records the version and resets its
                // count to 0, so the first session after an update counts as 0.
                if (lastLaunchVersion == this.appVersionCode) {
                    versionSessionCount++;
                    edit.putInt("sessionCountVersion", versionSessionCount);
                } else {
                    edit.putInt("lastLaunchVersion", this.appVersionCode);
                    edit.putInt("sessionCountVersion", 0);
                }
                edit.putLong("sessionStartTime", System.currentTimeMillis());
                int newSessionCount = sessionCount + 1;
                edit.putInt("sessionCount", newSessionCount);
                // Previous session's length, from its start to its last event: a start at
                // 1,000,000 ms and last event at 1,600,000 ms give 600 s; on the first session
                // both are 0, giving 0.
                edit.putLong("lastSessionDuration", TimeUnit.MILLISECONDS.toSeconds(lastEventTime - sessionStartTime));
                // commit blocks until the values are written; the in-memory values that
                // buildSessionProperties reads already include them.
                edit.commit();
                Log.d("sessionhandling", "Tracking: " + TimeUnit.MILLISECONDS.toSeconds(lastEventTime - sessionStartTime) + " seconds");
                // This re-enters trackEvent and updateSessionState, but lastEventTime was just set
                // to now, so the gap is under the timeout and no second session starts.
                trackEvent("app", "Session start", (String) null, (Long) null, buildSessionProperties());
            }
        }
    }

    public void trackEventWithProperties(String eventName, JSONObject properties) {
        trackEvent((String) null, eventName, (String) null, (Long) null, properties);
    }

    public void trackEventWithValue(String category, String event, String label, Long value) {
        trackEvent(category, event, label, value, (JSONObject) null);
    }

    public void trackEvent(String category, String event, String label, Long value, JSONObject properties) {
        // An event named "watchface timeout", in any letter case and with surrounding spaces, is
        // logged and dropped; a null event name passes this check.
        if (event != null && "watchface timeout".equals(event.toLowerCase().trim())) {
            Log.e(getClass().getSimpleName(), "Analytics failure: Invalid event [" + event + "] encountered.");
        } else if (this.mixpanel != null) {
            // Session update comes before flush, so the properties sent with this event already
            // reflect a session started by it.
            updateSessionState();
            flush();
            this.mixpanel.track(event, properties);
        }
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    /**
     * Copies selected keys into Wear super properties. The first key that throws JSONException
     * stops the rest, and properties already registered stay.
     */
    public void registerWearProperties(JSONObject properties) {
        if (properties != null) {
            try {
                if (properties.has("name")) {
                    registerSuperProperty("Wear Name", properties.getString("name"));
                }
                if (properties.has("board")) {
                    registerSuperProperty("Wear Board", properties.getString("board"));
                }
                if (properties.has("buildDescription")) {
                    registerSuperProperty("Wear Build", properties.getString("buildDescription"));
                }
                if (properties.has("device")) {
                    registerSuperProperty("Wear Device", properties.getString("device"));
                }
                if (properties.has("cpu")) {
                    registerSuperProperty("Wear CPU", properties.getString("cpu"));
                }
                if (properties.has("model")) {
                    registerSuperProperty("Wear Model", properties.getString("model"));
                }
                if (properties.has("manufacturer")) {
                    registerSuperProperty("Wear Device Manufacturer", properties.getString("manufacturer"));
                }
                if (properties.has("androidVersion")) {
                    registerSuperProperty("Android Wear Version", properties.getString("androidVersion"));
                }
                if (properties.has("androidVersionInt")) {
                    registerSuperProperty("Android Wear SDK Version", properties.getString("androidVersionInt"));
                }
                if (properties.has("screenWidth")) {
                    registerSuperProperty("Wear Screen Width", properties.getString("screenWidth"));
                }
                if (properties.has("screenHeight")) {
                    registerSuperProperty("Wear Screen Height", properties.getString("screenHeight"));
                }
            } catch (JSONException e) {
                Log.w(AnalyticsTracker.class.getSimpleName(), "Failed to register all super properties due to Exception; abroting.", e);
            }
        }
    }
}
