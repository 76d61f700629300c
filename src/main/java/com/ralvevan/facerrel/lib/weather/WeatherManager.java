package com.ralvevan.facerrel.lib.weather;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.f.PersistentTimer;
import com.ralvevan.facerrel.lib.sync.data.source.DataListener;
import com.ralvevan.facerrel.lib.sync.data.source.DataSource2;
import com.ralvevan.facerrel.lib.sync.data.source.Fetchable;
import com.ralvevan.facerrel.lib.sync.data.source.NullHandling;
import com.ralvevan.facerrel.lib.sync.data.source.UpdatePolicy;
import com.ralvevan.facerrel.lib.location.LocationProvider;
import com.ralvevan.facerrel.lib.prefs.EnumPreference;
import com.ralvevan.facerrel.lib.prefs.JsonObjectPreference;
import com.ralvevan.facerrel.lib.weather.openweathermap.request.OpenWeatherMapRequest;
import com.ralvevan.facerrel.lib.core.services.datasource.weather.yahoo.source.WeatherForecastSource;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data source for obtaining current weather conditions and sunset/sunrise times.
 * Only provides state for the last calculated data.
 */
public class WeatherManager extends DataSource2<JSONObject> {

    /**
     * The instance for this singleton.
     */
    private static WeatherManager instance = null;

    /**
     * Time unit of the interval after which an update is forced.
     */
    public static final TimeUnit UPDATE_INTERVAL = TimeUnit.HOURS;

    /**
     * Returns the current instance of this singleton.
     *
     * @param context Current context or application context.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        // Lazily initialize instance:
        if (instance == null) {
            // Synchronized lazy creation gives one instance per process; the context passed on the
            // first call is the one that is kept.
            instance = new WeatherManager(context);
            // The listener is registered after construction, so state changes are pushed to the
            // face from then on.
            instance.addListener(instance.stateListener);
        }
        return instance;
    }

    /**
     * DataListener to push changes automatically when state changes.
     */
    protected final DataListener<JSONObject> stateListener = new WeatherStateListener(this);

    /**
     * The context passed at construction.
     */
    final Context context;

    /**
     * Provides access to the last fetched location.
     */
    final private LocationProvider locationProvider;

    /**
     * Stores the last time a full "update" was performed, to check for expiration.
     */
    final private PersistentTimer lastUpdateTimer;

    /**
     * Preference for the API from which to load values.
     */
    final private EnumPreference<WeatherApi> apiPreference;

    /**
     * Preference for the units from which to load values.
     */
    final private EnumPreference<TemperatureUnits> unitsPreference;

    /**
     * Constructor, called only once through the getInstance interface.
     *
     * @param context Current context or application context.
     */
    protected WeatherManager(Context context) {
        // IGNORE_NULL is given to the base source, so a null result from refresh is presumably not
        // stored over the last state.
        super(new JsonObjectPreference(context, "WeatherManState"),
                new UpdatePolicy(NullHandling.IGNORE_NULL));

        this.context = context;

        // Init sub-preferences.
        this.apiPreference = new WeatherApiPreference(this, context, "WeatherManAPI");
        this.unitsPreference = new WeatherUnitsPreference(this, context, "WeatherManUnits");

        // Init other fields.
        this.locationProvider = new LocationProvider(context);
        // The arguments 1 and HOURS make the data due about one hour after the last recorded
        // update.
        this.lastUpdateTimer = new PersistentTimer(context, "WeatherManLastUpdateTime", 1, UPDATE_INTERVAL);
    }

    /**
     * Updates the current units to use, persisting the change; null is ignored.
     */
    public synchronized void setUnits(TemperatureUnits units) {
        if (units != null) {
            this.unitsPreference.set(units);
        }
    }

    /**
     * Updates the current API to use, persisting the change; null is ignored.
     *
     * @param api The API type to use.
     */
    public synchronized void setApi(WeatherApi api) {
        if (api != null) {
            this.apiPreference.set(api);
        }
    }

    @Override
    protected JSONObject load(boolean force) {
        return loadWeather(force);
    }

    /**
     * Quickly check the persisted values for sunrise time. Defaults to 6 if no sunrise time is
     * stored.
     *
     * @return The integer representation of the hour of sunrise.
     */
    public synchronized int getSunriseHour() {
        String result = "";
        JSONObject lastData = getValue();
        if (lastData != null) {
            try {
                // The stored form is "KK:mm a", for example "07:35 am" gives 7 and "06:50 pm"
                // gives 18.
                if ((lastData.has("astronomy"))
                        && lastData.getJSONObject("astronomy").has("sunrise")) {
                    String sunriseValue = lastData.getJSONObject("astronomy").getString("sunrise");
                    // Add 12 if necessary to automatically handle the AM / PM problem:
                    int toAdd = sunriseValue.contains("pm") ? 12 : 0;
                    // A malformed hour makes Integer.valueOf throw NumberFormatException, which is
                    // not caught here.
                    result = sunriseValue.split(":")[0];
                    return toAdd + Integer.valueOf(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result = "6"; // Default if not loaded.
        return Integer.valueOf(result);
    }

    /**
     * Quickly check the persisted values for sunset time. Defaults to 19 if no sunset time is
     * stored.
     *
     * @return The integer representation of the hour of sunset.
     */
    public synchronized int getSunsetHour() {
        String result = "";
        JSONObject lastData = getValue();
        if (lastData != null) {
            try {
                // Same parsing as the sunrise hour: "07:10 pm" gives 19.
                if ((lastData.has("astronomy"))
                        && lastData.getJSONObject("astronomy").has("sunset")) {
                    String sunsetValue = lastData.getJSONObject("astronomy").getString("sunset");
                    // Add 12 if necessary to automatically handle the AM / PM problem:
                    int toAdd = sunsetValue.contains("pm") ? 12 : 0;
                    result = sunsetValue.split(":")[0];
                    return toAdd + Integer.valueOf(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result = "19"; // Default if not loaded.
        return Integer.valueOf(result);
    }


    /**
     * Executes weather API calls if current known data is uninitialized or expired.
     */
    protected synchronized JSONObject loadWeather(boolean force) {
        // Retrieve last-known data; initialize to this value to return from if
        // no further logic executes.
        JSONObject result = getValue();

        // Check if we need to update the data.
        if ((result == null) || lastUpdateTimer.isDue() || force) {
            // If units are uninitialized / unspecified, set default:
            TemperatureUnits units = unitsPreference.get();
            if (units == null) {
                // Units that were never set default to IMPERIAL for this request only; the
                // preference is not written.
                units = TemperatureUnits.IMPERIAL;
            }

            // Verify location is available:
            JSONObject locationJson = locationProvider.refresh(false);
            // With no known location nothing is fetched and the old state, which may be null, is
            // returned.
            if (locationJson != null) {
                // Initialize latitude and longitude:
                double latitude, longitude;
                try {
                    latitude = locationJson.getDouble("latitude");
                    longitude = locationJson.getDouble("longitude");
                } catch (JSONException e) {
                    Log.w(WeatherManager.class.getSimpleName(), "Unable to construct latitude and longitude due to Exception; aborting.", e);
                    // A location without numeric coordinates keeps the previous state and does not
                    // start the timer.
                    return result;
                }

                // Construct the most recent data using the desired API:
                String serverUrl = context.getString(R.string.weather_server_url);
                WeatherApi api = apiPreference.get();
                Fetchable<JSONObject> fetcher = null;
                if (api == null) {
                    // Assume Open Weather Map if not specified.
                    fetcher = new OpenWeatherMapRequest(serverUrl, latitude, longitude, units);
                } else {
                    switch (api) {
                        case OPEN_WEATHER_MAP:
                            fetcher = new OpenWeatherMapRequest(serverUrl, latitude, longitude, units);
                            break;
                        case YAHOO_WEATHER:
                            fetcher = new WeatherForecastSource(serverUrl, latitude, longitude, units);
                            break;
                        default:
                            // Revert to Open Weather Map:
                            fetcher = new OpenWeatherMapRequest(serverUrl, latitude, longitude, units);
                    }
                }

                // Record timestamp for most recent update:
                lastUpdateTimer.recordTimestamp(context);

                // Produce values from the fetcher:
                result = fetcher.fetch();
            }
        }
        return result;
    }

    /**
     * Transforms a string representation into a TemperatureUnits enum type. A null or
     * unrecognized param defaults to TemperatureUnits.IMPERIAL.
     */
    public static TemperatureUnits parseUnits(String unitsValue) {
        TemperatureUnits units;
        if (unitsValue == null) {
            units = TemperatureUnits.IMPERIAL;
        } else {
            try {
                // valueOf needs the exact constant name, case included; "metric" falls back to
                // IMPERIAL.
                units = TemperatureUnits.valueOf(unitsValue);
            } catch (IllegalArgumentException e) {
                units = TemperatureUnits.IMPERIAL;
            }
        }
        return units;
    }
}
