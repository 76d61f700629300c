package com.ralvevan.facerrel;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvevan.facerrel.account.SessionSyncReceiver;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.e.SnackbarHandler;
import com.ralvevan.facerrel.lib.FacerLog;
import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.f.RecentlyUsedFaces;
import com.ralvevan.facerrel.lib.utils.receiver.ReceiverAggregator;
import com.ralvevan.facerrel.lib.tokens.BatteryTokens;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.model.sort.Advertisement;
import com.ralvevan.facerrel.model.sort.UserAccount;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.lock2.ParseSecretKey;
import com.ralvevan.facerrel.model.store.ParseBundle;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.model.store.ParseStoreSection;
import com.ralvevan.facerrel.model.store.ParseUserInventory;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.ralvevan.facerrel.sync.gcm.GCMConfigurator;
import com.ralvevan.facerrel.sync.local.cycler.StartedCyclingReceiver;
import com.ralvevan.facerrel.sync.local.cycler.StoppedCyclingReceiver;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.ralvevan.facerrel.utils.advertisement.AdService;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.util.HashMap;

/**
 * Application singleton; onCreate fills the static state, so getInstance returns null before it
 * runs.
 */
public class App extends Application {
    // Class Variables
    private static App instance;

    /**
     * Global access to application's deviceMode
     */
    public static int deviceMode;

    /**
     * Store path to the watchFace fonts
     */
    private static String fontsPath;

    /**
     * Root directory of the installed faces.
     */
    private static final File facerDir = new File(Environment.getExternalStorageDirectory(),"Facer");

    // Instance Variables

    /**
     * Default SharedPreferences of this application.
     */
    private SharedPreferences prefs;

    private BatteryTokens fileStorageManager;

    /**
     * Our single instance of a RequestQueue, created in onCreate and
     * returned by getRequestQueue.
     */
    private RequestQueue requestQueue = null;

    /**
     * Holds the receivers registered in onCreate and unregisters them
     * when the application terminates.
     */
    private final ReceiverAggregator lifecycleManager = new ReceiverAggregator(this);

    /**
     * Return this application's instance of the LifecycleManager.
     *
     * @return the LifecycleManager instance to be used to dispatch application-global
     * lifecycle events.
     */
    public ReceiverAggregator getLifecycleManager() {
        return this.lifecycleManager;
    }

    /**
     * Map of analytics "Trackers", filled through the getTracker method.
     */
    HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    /**
     * Receiver which will listen for when Local Shuffle has
     * begun cycling, and notify the user in turn via a Toast.
     */
    protected StartedCyclingReceiver shuffleStartListener = new ShuffleStartNotifier(this);

    /**
     * Receiver which will listen for when Local Shuffle has
     * stopped cycling, and notify the user in turn via a Toast.
     */
    protected StoppedCyclingReceiver shuffleEndListener = new ShuffleEndNotifier(this);

    /**
     * Return the application singleton instance.
     *
     * @return the current instance of the App class.
     */
    public synchronized static App getInstance() {
        return instance;
    }

    /**
     * Return the tracker stored for the given id.
     *
     * A new app tracker is created and stored on every call.
     */
    public synchronized Tracker getTracker(TrackerId trackerId) {
        // Builds a new tracker on every call and stores it under APP_TRACKER, so for any other id
        // this returns whatever was stored earlier, or null.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        trackers.put(TrackerId.APP_TRACKER, t);
        return trackers.get(trackerId);
    }

    /**
     * Return the app's hard-coded API key.
     *
     * @return The api key as a String.
     */
    public static String getApiKey(){
        return "YOUR_API_KEY";
    }

    /**
     * Display a Toast to the user to notify him about a specific event in the current
     * Facer App instance.
     *
     * @param text     Text string to display within the Toast
     * @param duration Any of the various types of Toast durations. Must be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showToast(final String text, final int duration) {
        // Null or empty text and any duration other than the two Toast constants are dropped
        // silently.
        if (text != null && !"".equals(text) && (Toast.LENGTH_LONG == duration || duration == Toast.LENGTH_SHORT)) {
            // Posting to the main looper lets this be called from background threads, since a
            // Toast needs a looper thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ShowToastRunnable(this, text, duration));
        }
    }

    @Override
    public void onCreate() {
        FacerLog.debug("Facer_App", "*** New run");
        super.onCreate();

        // Set static initialization variables
        synchronized (App.class) {
            // Set inside the class lock so getInstance and getFontsPath, which take the same lock,
            // see these writes.
            instance = this;
            fontsPath = Environment.getExternalStorageDirectory() + this.getString(R.string.fonts_resource_path);
        }

        // Import prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Setup file storage manager
        fileStorageManager = new BatteryTokens(this);

        // Setup app mode
        deviceMode = AppConfig.getVersionCode(this);

        // Register the Parse subclasses and bootstrap the Facer Parse backend.
        // Subclasses are registered before Parse.initialize, the order the Parse library expects.
        ParseObject.registerSubclass(ParseWatchface.class);
        ParseObject.registerSubclass(UserAccount.class);
        ParseObject.registerSubclass(ParseStoreSection.class);
        ParseObject.registerSubclass(ParseCollection.class);
        ParseObject.registerSubclass(ParseBundle.class);
        ParseObject.registerSubclass(ParseUserInventory.class);
        ParseObject.registerSubclass(ParseSecretKey.class);
        ParseObject.registerSubclass(Advertisement.class);
        Parse.setLogLevel(2);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());

        // Initialize GCM.
        GCMConfigurator.setupParseGcm();

        // Tag analytics with the current Parse user, if any.
        ParseUser currentUser = UserSession.getCurrentUser();
        // With no signed-in user, analytics are left untagged.
        if (currentUser != null) {
            // Personalize user
            AnalyticsTracker.getInstance(this).registerSuperProperty("parseID",
                    currentUser.getObjectId());
        }

        // Setup our lifecycle-moderated receivers...
        SessionSyncReceiver sessionSyncReceiver = new SessionSyncReceiver(this);
        // Receivers go through the lifecycle manager so onTerminate can unregister them all
        // together.
        getLifecycleManager().registerReceiver(sessionSyncReceiver, SessionSyncReceiver.filter);
        getLifecycleManager().registerReceiver(this.shuffleStartListener, StartedCyclingReceiver.startedFilter);
        getLifecycleManager().registerReceiver(this.shuffleEndListener, StoppedCyclingReceiver.stoppedFilter);
        SnackbarHandler.registerReceiver(getLifecycleManager());

        // Save our request queue
        requestQueue = Volley.newRequestQueue(this);

        // Set up the phone and watch model handlers
        ModelHandler.getInstance(this, DeviceType.PHONE).open();
        // The phone handler is opened now; the watch handler is only prepared.
        ModelHandler.prepare(this, DeviceType.WATCH);

        // Setup in-app billing
        BillingManager.getInstance().initialize(this);

        // Load recently used faces
        RecentlyUsedFaces.getInstance().load(this);

        // Start advertisement service
        startService(new Intent(this, AdService.class));
    }

    /**
     * Saves recently used faces here; onTerminate is not guaranteed to run on real devices, so
     * this save may be skipped.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        // Dispose of existing billing objects
        BillingManager.getInstance().dispose();

        // Save list of recently used faces
        RecentlyUsedFaces.getInstance().save(this);

        // Unregister local lifecycle receivers
        lifecycleManager.release();
    }

    /**
     * Returns whether or not this instance of Facer has had a 'crash' in the last run.
     *
     * @return True if the app has crashed in the last run; false otherwise.
     */
    public boolean hasCrashed() {
        return prefs.getBoolean("pref_has_crashed", false);
    }

    /**
     * Return the number of face sync actions that this application has performed over all current
     * and past runs.
     *
     * @return The number of sync actions to-date.
     */
    public int getSyncCount() {
        return this.prefs.getInt("pref_sync_count", 0);
    }

    /**
     * Reset the count of all sync actions performed to 0.
     */
    public void resetSyncCount() {
        this.prefs.edit().putInt("pref_sync_count", 0).commit();
    }

    /**
     * Return whether or not the user has seen the rate bar.
     * <p/>
     * This value is stored long-term (beyond the length of one app run)
     * in this app's shared prefs.
     *
     * @return True if the user has seen the rate bar previously; false otherwise.
     */
    public boolean hasSeenRateBar() {
        return this.prefs.getBoolean("pref_has_seen_rate_bar", false);
    }

    /**
     * Mark that the user has seen the rate bar.
     * <p/>
     * This value is stored long-term (beyond the length of one app run)
     * in this app's shared prefs.
     */
    public void markRateBarSeen() {
        this.prefs.edit().putBoolean("pref_has_seen_rate_bar", true).commit();
    }

    /**
     * Count the number of installed faces in the current face directory.
     *
     * @return The number of installed faces currently on the device.
     */
    public int countInstalledFaces() {
        int installedFaces = 0;

        // A local copy of the same path as the static facerDir field, and it shadows that field.
        File facerDir = new File(Environment.getExternalStorageDirectory(), "Facer");
        if (facerDir.exists()) {
            // listFiles returns null on an I/O error or when the path is not a directory, hence
            // the check.
            File[] directoryContents = facerDir.listFiles();
            if (directoryContents != null && directoryContents.length > 0) {
                for (File faceToken: directoryContents) {
                    // Only subdirectories that contain description.json count as installed faces;
                    // plain files and bare folders are ignored.
                    if (faceToken != null && faceToken.isDirectory()) {
                        File metadataToken = new File(faceToken, "description.json");
                        if (metadataToken.exists()) {
                            installedFaces++;
                        }
                    }
                }
            }
        }

        return installedFaces;
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    public boolean isOnboarded() {
        // Any stored version above 0 counts as onboarded; a missing key reads as 0.
        Boolean isOnboarded = this.prefs.getInt("onboarding_version", 0) > 0;
        FacerLog.info("Facer_App", isOnboarded ? "User has been onboarded." : "User has not been onboarded.");
        return isOnboarded;
    }

    /**
     * Method which corrects Facer preference bugs.
     * <p/>
     * This method attempts to:
     * <p/>
     * 1. Convert watch_device saved as integer to string
     * <p/>
     * If any bug is fixed it will show message in console
     *
     * @return watchDevice value
     */
    public int getWatchDevice() {
        // Older data stored this key as an int; getString then throws ClassCastException and the
        // value is rewritten as a string.
        int watchDevice = 0;
        try {
            watchDevice = Integer.valueOf(this.prefs.getString("watch_device", "0"));
        } catch (ClassCastException e) {
            // Default 1 here differs from the "0" string default above.
            watchDevice = this.prefs.getInt("watch_device", 1);
            setWatchDevice(watchDevice);
        } catch (NullPointerException e) {
            e.printStackTrace();
            setWatchDevice(watchDevice = 0);
        }
        return watchDevice;
    }

    public void setWatchDevice(Integer deviceID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("watch_device", String.valueOf(deviceID));
        editor.apply();
        FacerLog.info("Facer_App", "******SharedPref: watch_device was updated to " + deviceID);
    }

    /**
     * -1 maps to the unknown-device label; any other id must be a valid index into R.array.devices
     * or this throws.
     */
    public String getDeviceName(int deviceID) {
        return (deviceID == -1) ? this.getResources().getString(R.string.unknown_device) :
                getResources().getStringArray(R.array.devices)[deviceID];
    }

    public int getOnboardingVersion() {
        // Default -1 here, while isOnboarded reads the same key with default 0; both mean not
        // onboarded.
        return this.prefs.getInt("onboarding_version", -1);
    }

    public void markOnboarded() {
        // Writing 2 makes isOnboarded true, since it only checks for a value above 0.
        final int VERSION = 2;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("onboarding_version", VERSION);
        editor.apply();

        FacerLog.info("Facer_App", "User was onboarded, setting appropriate flags.");
    }

    public void saveChangelogVersion() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("changelog_version", getVersionCode());
        editor.apply();
    }

    /**
     * Obtains the RequestQueue object shared by all other Facer code.
     *
     * @return Our shared RequestQueue object.
     */
    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * Get the current VersionCode for this application.
     *
     * @return the current version code for this application.
     */
    public Integer getVersionCode() {
        // Falls back to 0 if the package's own info cannot be found.
        Integer versionCode;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }

    public String getFontsPath() {
        // Reads under the same lock used in onCreate, so the path set there is visible to other
        // threads.
        synchronized (App.class) {
            return fontsPath;
        }
    }
}
