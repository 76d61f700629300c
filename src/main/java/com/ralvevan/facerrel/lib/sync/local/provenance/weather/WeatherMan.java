package com.ralvevan.facerrel.lib.sync.local.provenance.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.sync.local.provenance.DataRequestor;
import com.ralvevan.facerrel.lib.sync.local.provenance.DataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.location.LocationDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.EnumPreferenceState;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.JSONObjectPreferenceState;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.openweathermap.requestor.OpenWeatherMapDataRequestor;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.yahoo.requestor.YahooWeatherDataRequestor;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.f.PersistentTimer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects and provides weather metadata in the form of a JSONObject.
 */
public class WeatherMan extends DataSource<JSONObject> {

    //Constants:
    public static final String PREFS_WEATHER_STATE = "WeatherManState";
    public static final String PREFS_WEATHER_API = "WeatherManAPI";
    public static final String PREFS_WEATHER_UNITS = "WeatherManUnits";
    public static final String PREFS_WEATHER_LAST_UPDATE_TIME = "WeatherManLastUpdateTime";
    public static final TimeUnit DEFAULT_UPDATE_TIMEUNIT = TimeUnit.HOURS;
    public static final long DEFAULT_UPDATE_INTERVAL = 1;

    //Singleton:
    private static WeatherMan instance = null;
    public static synchronized WeatherMan getInstance(@NonNull Context context) {
        if(instance == null) {
            instance = new WeatherMan(context);
            // The listener is added once, when the instance is created, so the state is sent only
            // once per update.
            instance.addListener(instance.updateCompleteListener);
        }
        return instance;
    }

    //UpdateCompleteListener:
    protected final DataSource.OnUpdateCompleteListener<JSONObject> updateCompleteListener = new DataSource.OnUpdateCompleteListener<JSONObject>() {
        @Override
        public void onUpdateComplete(JSONObject newState, boolean wasForced) {
            if(newState != null) {
                // Sends the whole state as a string on each non-null update; null results are not
                // sent.
                SendMessageTask<String> sendMessageTask = SendMessageTask.sendStringMessage(WeatherMan.this.context, "/facer/WEATHER_STATE");
                sendMessageTask.execute(newState.toString());
            }
        }
    };

    //Fields:
    private final Context context;
    private final LocationDataSource location;
    private final EnumPreferenceState<WeatherAPI> apiState;
    private final EnumPreferenceState<DegreeUnit> unitState;
    private final PersistentTimer updateLatch;

    /**
     * Constructor, invoked through {@link #getInstance(Context)}.
     */
    protected WeatherMan(@NonNull Context context) {
        //Superclass constructor:
        super(
            //Storage adapter:
            new JSONObjectPreferenceState(context, PREFS_WEATHER_STATE),
            //Options:
            new DataSource.Options(DataSource.Options.UpdateMode.IGNORE_NULL)
        );

        //Field initialization:
        this.context = context;
        // valueOf throws on an unknown stored name, such as one from a removed constant, instead
        // of returning null.
        this.apiState = new EnumPreferenceState<WeatherAPI>(context, PREFS_WEATHER_API) {
            @Override
            protected WeatherAPI convertStringToState(String enumString) {
                return (enumString != null) ? WeatherAPI.valueOf(enumString) : null;
            }
        };
        this.unitState = new EnumPreferenceState<DegreeUnit>(context, PREFS_WEATHER_UNITS) {
            @Override
            protected DegreeUnit convertStringToState(String enumString) {
                return (enumString != null) ? DegreeUnit.valueOf(enumString) : null;
            }
        };
        this.location = new LocationDataSource(context);
        this.updateLatch = new PersistentTimer(context, PREFS_WEATHER_LAST_UPDATE_TIME, DEFAULT_UPDATE_INTERVAL, DEFAULT_UPDATE_TIMEUNIT);
    }

    /**
     * Overrides the default device location data source with the given parameters.
     *
     * @param lattitude The latitude of the location associated with this weather payload.
     * @param longitude The longitude of the location associated with this weather payload.
     */
    public synchronized void setLocation(double lattitude, double longitude) {
        location.overrideState(LocationDataSource.buildLocationJSON(lattitude, longitude));
    }

    /**
     * Sets the degree units rendered in the weather payload.
     *
     * @param units The units to use.
     */
    public synchronized void setUnits(DegreeUnit units) {
        if(units != null) {
            unitState.set(units);
        }
    }

    /**
     * Sets the API to be used as the weather data service provider.
     *
     * @param api The API to use.
     */
    public synchronized void setAPI(WeatherAPI api) {
        if(api != null) {
            apiState.set(api);
        }
    }

    @Override
    protected synchronized JSONObject update(boolean force) {
        JSONObject prevData = getState();

        //Do we need an update:
        if(prevData == null || updateLatch.isDue() || force) {

            //Get the current metadata:
            DegreeUnit degreeUnit = unitState.get();
            if(degreeUnit == null) {
                // With no unit saved, requests use IMPERIAL.
                degreeUnit = DegreeUnit.IMPERIAL;
            }

            //Get the current location:
            JSONObject locationData = location.updateState();
            // Without location data no request is made and the latch is left alone, so the next
            // call tries again.
            if(locationData != null) {

                //Get lattitude and longitude:
                double lattitude;
                double longitude;
                try {
                    lattitude = locationData.getDouble("latitude");
                    longitude = locationData.getDouble("longitude");
                } catch(JSONException e) {
                    Log.w(WeatherMan.class.getSimpleName(), "Unable to construct latitude and longitude due to Exception; aborting.", e);
                    // Returns the cached data, which may be null.
                    return prevData;
                }

                //Construct DataRequestor using the data we collected above:
                DataRequestor<JSONObject> requestor;
                String serverUrl = context.getString(R.string.weather_server_url);
                WeatherAPI api = apiState.get();
                if(api != null) {
                    switch (api) {
                        case OPEN_WEATHER_MAP:
                            requestor = new OpenWeatherMapDataRequestor(serverUrl, lattitude, longitude, degreeUnit);
                            break;

                        case YAHOO_WEATHER:
                            requestor = new YahooWeatherDataRequestor(serverUrl, lattitude, longitude, degreeUnit);
                            break;

                        default:
                            //Defaults to OpenWeatherMap provider:
                            requestor = new OpenWeatherMapDataRequestor(serverUrl, lattitude, longitude, degreeUnit);
                            break;
                    }
                } else {

                    //Defaults to OpenWeatherMap provider:
                    requestor = new OpenWeatherMapDataRequestor(serverUrl, lattitude, longitude, degreeUnit);
                }

                //Update the PersistentTimer:
                updateLatch.recordTimestamp(context);

                //Request new weather metadata:
                return requestor.request();
            }
        }

        //Return previous data if no update occurred:
        return prevData;
    }

    /**
     * Gets the time of sunrise from the current state as an an integer hour
     *
     * @return The hour of sunrise as an integer hour
     */
    public synchronized int getSunriseTime() {
        String time = "6";
        int offset = 0;
        JSONObject currentState = getState();
        if (currentState != null){
            try {
                if (currentState.has(WeatherApiDataRequestor.ASTRONOMY_DATA) && currentState.getJSONObject(WeatherApiDataRequestor.ASTRONOMY_DATA).has(AstronomyDataBuilder.SUNRISE)) {
                    String rise = currentState.getJSONObject(WeatherApiDataRequestor.ASTRONOMY_DATA).getString(AstronomyDataBuilder.SUNRISE);
                    if (rise.contains("pm")) {
                        offset = 12;
                    }
                    // For "07:37 pm", the hour "07" plus 12 gives 19; "00:15 pm" gives 12.
                    time = rise.split(":")[0];
                }
                else {
                    // No sunrise info available; fall back to a default hour
                    time = "6";
                }
            }
            catch (JSONException e){
                e.printStackTrace();
                time = "6";
            }
        }
        // Defaults to hour 6 when there is no astronomy data; a hour string that is not a number
        // throws NumberFormatException here, outside the try.
        return Integer.valueOf(time) + offset;
    }

    /**
     * Gets the time of sunset from the current state as an an integer hour
     *
     * @return The hour of sunset as an integer hour
     */
    public synchronized int getSunsetTime(){
        String time = "19";
        int offset = 0;
        JSONObject currentState = getState();
        if (currentState != null){
            try {
                if (currentState.has(WeatherApiDataRequestor.ASTRONOMY_DATA) && currentState.getJSONObject(WeatherApiDataRequestor.ASTRONOMY_DATA).has(AstronomyDataBuilder.SUNSET)) {
                    String set = currentState.getJSONObject(WeatherApiDataRequestor.ASTRONOMY_DATA).getString(AstronomyDataBuilder.SUNSET);
                    if (set.contains("pm")) {
                        offset = 12;
                    }
                    time = set.split(":")[0];
                }
                else {
                    time = "19";
                }
            }
            catch (JSONException e){
                e.printStackTrace();
                time = "19";
            }
        }
        // Defaults to hour 19 when absent; "07:37 pm" gives 19.
        return Integer.valueOf(time) + offset;
    }

    /**
     * Parses a {@link DegreeUnit} from the string {@param degreeUnitString}.
     *
     * @return the {@link DegreeUnit} that corresponds to the parameter, or
     *         {@link DegreeUnit#IMPERIAL} in the failure case.
     */
    public static DegreeUnit degreeUnitFromString(String degreeUnitString) {
        DegreeUnit unit;
        if(degreeUnitString == null) {
            unit = DegreeUnit.IMPERIAL;
        } else {
            try {
                // Matching is by exact, case-sensitive constant name; "metric" falls back to
                // IMPERIAL.
                unit = DegreeUnit.valueOf(degreeUnitString);
            } catch(IllegalArgumentException e) {
                unit = DegreeUnit.IMPERIAL;
            }
        }
        return unit;
    }

    /** Degree units of the weather payload. **/
    public static enum DegreeUnit { METRIC, IMPERIAL }

    /** Weather data provider interfaces. **/
    public static enum WeatherAPI { OPEN_WEATHER_MAP, YAHOO_WEATHER }
}
