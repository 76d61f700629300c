/*
 * Fetches weather from the local weather server with each API and unit system, and checks both the
 * parsed JSON and the template tokens that read the stored state.
 */
package com.ralvevan.facerrel.lib.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralvevan.facerrel.lib.tokens.TemplateResolver;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.ensureRunning();
    }

    @Test
    public void fetchesParsesAndShowsTheWeatherOfBothApis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location is placed before refresh so the fetch is made for the Lyon sample.
        WeatherServer.placeDeviceNearLyon(app);
        WeatherManager manager = WeatherManager.getInstance(app);
        TemplateResolver resolver = new TemplateResolver();

        manager.setUnits(TemperatureUnits.METRIC);
        JSONObject weather = manager.refresh();
        assertEquals("Lyon", weather.getString("location"));
        assertEquals(3, weather.getJSONArray("forecast").length());
        // The tokens read the state stored by refresh; they don't fetch again.
        assertEquals("8", resolver.resolve(app, "#WCT#"));
        assertEquals("Clouds", resolver.resolve(app, "#WCCT#"));
        assertEquals("9", resolver.resolve(app, "#WTH#"));

        manager.setApi(WeatherApi.YAHOO_WEATHER);
        manager.setUnits(TemperatureUnits.IMPERIAL);
        // Refreshed again after switching API and units, so the tokens below read the new state.
        manager.refresh();
        assertEquals("46", resolver.resolve(app, "#WCT#"));
        assertEquals("30", resolver.resolve(app, "#WFCL#"));
        // Sunrise and sunset hours come from the second API's data.
        assertEquals(8, manager.getSunriseHour());
        assertEquals(16, manager.getSunsetHour());
    }
}
