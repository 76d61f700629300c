package com.ralvevan.facerrel.lib.sync.local.provenance.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.JSONObjectPreferenceState;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last known device location, stored as a JSON object with latitude and longitude keys.
 */
public class LocationDataSource extends DataSource<JSONObject> {

    /**
     * Keys for GPS data.
     */
    public static final String LATITUDE = "latitude";
    /**
     * These keys are shared by every JSON built here, so readers of the stored state depend on
     * them.
     */
    public static final String LONGITUDE = "longitude";

    /**
     * Preferences.
     */
    public static final String PREFS_LOCATION_STATE = "LocationState";

    /**
     * The maximum GPS age in DEFAULT_GPS_AGE_TIMEUNITs before network location updates
     * are allowed to supercede GPS ones.
     */
    public static final long DEFAULT_GPS_MAX_AGE = 10;

    /**
     * TimeUnit for the maximum GPS age {@link #DEFAULT_GPS_MAX_AGE}.
     */
    public static final TimeUnit DEFAULT_GPS_AGE_TIMEUNIT = TimeUnit.MINUTES;

    /**
     * Cached local Context for this instance.
     */
    private final Context context;

    /**
     * Constructor.
     *
     * @param context A non-null context for this source.
     */
    public LocationDataSource(@NonNull final Context context) {
        // No update options are given here, unlike the step count source, so the base class
        // defaults apply.
        super(new JSONObjectPreferenceState(context, PREFS_LOCATION_STATE));
        this.context = context;
    }

    @Override
    protected JSONObject update(boolean force) {
        // Stays null when no location service or no provider fix exists.
        JSONObject oldValue = null;

        // Fetch the location manager and the relevant providers, if possible.
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Attempt to fetch the last known GPS and network locations.
            Location lastKnownLocationGPS = null;
            // Disabled providers are skipped, so a stale fix from a turned-off provider is never
            // used.
            if (locationManager.isProviderEnabled("gps")) {
                lastKnownLocationGPS = locationManager.getLastKnownLocation("gps");
            }
            Location lastKnownLocationNet = null;
            if (locationManager.isProviderEnabled("network")) {
                lastKnownLocationNet = locationManager.getLastKnownLocation("network");
            }

            // If there is no GPS location, fall back to the network location, if any.
            if (lastKnownLocationGPS == null) {
                oldValue = buildLocationJSON(lastKnownLocationNet);
            }
            // If the network provider isn't available, just use GPS.
            else if (lastKnownLocationNet == null) {
                oldValue = buildLocationJSON(lastKnownLocationGPS);
            }
            // Assuming both providers are available, and GPS hasn't expired, use it to
            // prioritize GPS over network.
            else {
                // GPS wins only if its fix is newer than 10 minutes; for example, a GPS fix 11
                // minutes old loses to any network fix regardless of the network fix's own age.
                oldValue = buildLocationJSON(((lastKnownLocationGPS.getTime() > (System.currentTimeMillis() - DEFAULT_GPS_AGE_TIMEUNIT.toMillis(DEFAULT_GPS_MAX_AGE))) ? lastKnownLocationGPS : lastKnownLocationNet));
            }
        }
        return oldValue;
    }

    /**
     * Helper to build a standardized GPS lat/long location {@link org.json.JSONObject}.
     *
     * @param location The location, or null.
     * @return The coordinates, or null if the location is null.
     */
    public static JSONObject buildLocationJSON(Location location) {
        // Null location yields null, so callers get null rather than a JSON without coordinates.
        return (location != null) ? buildLocationJSON(location.getLatitude(), location.getLongitude()) : null;
    }

    /**
     * Helper to build a standardized GPS latitude/longitude coordinate {@link org.json.JSONObject}.
     *
     * @return The coordinates, or null if they couldn't be built.
     */
    public static JSONObject buildLocationJSON(double latitude, double longitude) {
        // Returns null rather than a partial object if either put fails; JSONObject rejects NaN
        // and infinite doubles with JSONException.
        JSONObject coordinates = null;
        try {
            coordinates = new JSONObject();
            coordinates.put(LATITUDE, latitude);
            coordinates.put(LONGITUDE, longitude);
        }
        catch (JSONException e) {
            Log.w(LocationDataSource.class.getSimpleName(), "Encountered a JSONException while attempting to build location data; aborting.", e);
            coordinates = null;
        }
        return coordinates;
    }
}
