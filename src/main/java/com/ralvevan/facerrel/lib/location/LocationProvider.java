package com.ralvevan.facerrel.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.data.source.DataSource2;
import com.ralvevan.facerrel.lib.prefs.JsonObjectPreference;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the device's last known position as latitude/longitude JSON, stored under
 * "LocationState".
 */
public class LocationProvider extends DataSource2<JSONObject> {
    /* Time unit for the maximum location age. */
    public static final TimeUnit maxAgeUnit = TimeUnit.MINUTES;
    private final Context context;

    @Override
    protected JSONObject load(boolean force) {
        return fetchLocation(force);
    }

    public LocationProvider(@NonNull final Context context) {
        // No change policy is given here, unlike the step provider.
        super(new JsonObjectPreference(context, "LocationState"));
        this.context = context;
    }

    @Nullable
    protected JSONObject fetchLocation(boolean force) {
        JSONObject json = null;
        // Only cached last known fixes are read; no new location update is requested.
        LocationManager locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            Location locationNetwork = null;
            Location locationGPS = null;

            /* Obtain location data from various available Location Providers; GPS first */
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A disabled provider is skipped, and its location stays null.
                locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            /* Obtain location data from various available Location Providers; Network second */
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            /* Compare and choose the better location */
            if (locationGPS == null) {
                // If GPS is missing, the network fix is used, and the result is null when both are
                // missing.
                json = LocationProvider.toJson(locationNetwork);
            } else if (locationNetwork == null) {
                json = LocationProvider.toJson(locationGPS);
            } else {
                /* prefer the GPS location unless it is older than ten minutes */
                long offsetTime = System.currentTimeMillis() - LocationProvider.maxAgeUnit.toMillis(10);
                // GPS wins only if newer than ten minutes ago; at 12:00 the cutoff is 11:50, and
                // an older GPS fix gives way to network.
                json = LocationProvider.toJson((locationGPS.getTime() > offsetTime ? locationGPS : locationNetwork));
            }
        }
        return json;
    }

    /**
     * Convert the given Location data into a JSONObject, or into null.
     *
     * @param location A Location that has been obtained from a Location data provider.
     * @return A JSONObject constructed from the provided Location, or null if the location was null or building the JSON failed.
     */
    @Nullable
    public static JSONObject toJson(@Nullable Location location) {
        // Only coordinates are kept; accuracy, time and altitude are dropped.
        return location != null ? buildJson(location.getLatitude(), location.getLongitude()) : null;
    }

    /**
     * Build a brand-new JSONObject to describe the provided latitude and longitude
     * coordinates.
     *
     * @param latitude  The latitudinal coordinate of this geo position.
     * @param longitude The longitudinal coordinate of this geo position.
     * @return A newly allocated JSONObject describing the position, or null if constructing the new JSONObject somehow fails.
     */
    @Nullable
    public static JSONObject buildJson(double latitude, double longitude) {
        JSONObject json = null;
        try {
            /* Allocate a new JSONObject to hold our result */
            json = new JSONObject();

            /* Build our JSON payload */
            json.put("latitude", latitude);
            // Both keys are written, or, on failure, none at all.
            json.put("longitude", longitude);
        } catch (JSONException e) {
            // On failure the caller receives null rather than a partially built object.
            Log.w(LocationProvider.class.getSimpleName(), "Encountered a JSONException while attempting to build location data; aborting.", e);
            json = null; // Explicitly set this just in case.
        }
        return json;
    }
}
