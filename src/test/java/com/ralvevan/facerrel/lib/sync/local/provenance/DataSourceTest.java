/*
 * Exercises the watch-side data sources for steps, Wi-Fi, location, battery and weather. Fake
 * platform values and a local weather server feed each source's updateState. The test then drops
 * the step total and creates fresh instances to check that each source's last state is kept and
 * shared. Finally it switches the weather source to another API and unit system and checks a new
 * fetch.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.google.android.gms.fitness.HistoryApi;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.fitness.StepCountDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.location.LocationDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.wifi.WifiDataSource;
import com.ralvevan.facerrel.lib.utils.parser2.text.BatteryInterpreter;
import com.ralvevan.facerrel.lib.weather.WeatherServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the local weather server once for the class; ensureRunning returns at once if the
        // server already listens.
        WeatherServer.ensureRunning();
    }

    @Test
    public void watchSourcesUpdateAndKeepTheirState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HistoryApi.setDailyStepTotal(4321);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Sticky, so a source that registers for battery changes later still receives this level
        // of 45 on a scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 285));
        // Sets the last known network location that the location and weather sources read; 45.7 is
        // its latitude.
        WeatherServer.placeDeviceNearLyon(app);

        assertEquals(Long.valueOf(4321), StepCountDataSource.getInstance(app).updateState());
        assertEquals(4, WifiDataSource.getInstance(app).updateState().getLevel());
        assertEquals(45.7, new LocationDataSource(app).updateState().getDouble(LocationDataSource.LATITUDE), 0);
        // A level of 45 over a scale of 100 gives 0.45.
        assertEquals(0.45f, BatteryDataSource.getLocalInstance(app, DeviceType.WATCH).updateState().getBatteryLevel(), 1e-6);
        // Metric is set before the fetch; the imperial check at the end changes units again.
        WeatherMan.getInstance(app).setUnits(WeatherMan.DegreeUnit.METRIC);
        JSONObject weather = WeatherMan.getInstance(app).updateState();
        assertEquals("Lyon", weather.getString("location"));

        // A failed Fitness read keeps the last count; fresh instances read the kept states.
        HistoryApi.setDailyStepTotal(null);
        // A new instance, not the singleton, still returns 4321, so the kept count lives outside
        // any one instance.
        assertEquals(Long.valueOf(4321), new StepCountDataSource(app).updateState());
        assertEquals(4, new WifiDataSource(app).getState().getLevel());
        // The interpreter formats the kept battery fraction 0.45 as the percentage "45%".
        assertEquals("45%", new BatteryInterpreter(app).parse("#BLP#"));
        assertEquals(weather.toString(), WeatherMan.getInstance(app).getState().toString());

        WeatherMan.getInstance(app).setAPI(WeatherMan.WeatherAPI.YAHOO_WEATHER);
        WeatherMan.getInstance(app).setUnits(WeatherMan.DegreeUnit.IMPERIAL);
        // The result must reflect the new API and imperial units, so the state kept from the
        // metric fetch may not be returned here.
        assertEquals("46", WeatherMan.getInstance(app).updateState(true).getJSONObject("current_conditions").getString("temp"));
    }
}
