/*
 * Checks the parser that resolves layer values on the watch. The battery level and weather are set
 * up first. Time tokens, a conditional over the battery, arithmetic and math functions are then
 * resolved against the real clock or a fixed time.
 */
package com.ralvevan.facerrel.lib.utils.LowMemParser;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LowMemoryParserTest {

    @Test
    public void resolvesLayerValuesOnTheWatch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The watch's own battery, and the weather the phone sent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // updateState reads the sticky broadcast into the watch battery source, which #BLP# and
        // #BLN# then read.
        BatteryDataSource.getInstanceOfType(context, DeviceType.WATCH).updateState();
        // overrideState sets the weather directly, with no fetch, so #WCT# gives 21.
        WeatherMan.getInstance(context).overrideState(new JSONObject("{\"current_conditions\":{\"temp\":\"21\"}}"));
        String text = "#DH#:#DmZ# $#DH#>=12?PM:AM$ #BLP# $#BLN#<20?low:ok$ #WCT#°";
        JSONArray layers = new JSONArray().put(new JSONObject().put("type", "text").put("text", text).put("r", "(#DWFM#/6)"));
        LowMemoryParser parser = new LowMemoryParser(context, context.getResources(), layers);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // A battery level of 15 gives "15%" and, being below 20, "low"; the conditional on #DH#
        // picks PM from hour 12 on.
        assertEquals(String.format("%d:%02d %s 15%% low 21°", hour, minute, hour >= 12 ? "PM" : "AM"),
                parser.parse(text));
        // The test expects #DWFM# divided by 6 to equal the current minute; parseInt returns a
        // float, compared here with zero tolerance.
        assertEquals(minute, parser.parseInt("(#DWFM#/6)"), 0f);
        // The test expects this conditional to give 0, neither of its branches 1 or 2.
        assertEquals(0f, parser.parseInt("$#DE#?1:2$"), 0f);
    }

    @Test
    public void resolvesFakeTimeWeekdaysAndFunctionNamesInsideOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONArray layers = new JSONArray().put(new JSONObject().put("type", "text").put("text", "#DOW#"));
        LowMemoryParser parser = new LowMemoryParser(context, context.getResources(), layers);
        // Thursday, 17 December 2026.
        parser.setFakeTime(2026, 11, 17, 10, 8, 0);
        // update() runs after setFakeTime so the fixed time is applied before anything is parsed.
        parser.update();

        // For the fixed time set above, #DOW# must read "4".
        assertEquals("4", parser.parse("#DOW#"));
        // asin(1) is pi/2 radians, deg turns that into 90, and round keeps 90; each function name
        // sits inside another.
        assertEquals(90f, parser.parseInt("round(deg(asin(1)))"), 0f);
        // The value 10 at the end of the range 0..10 must give 1.
        assertEquals(1f, parser.parseInt("interpLinearOutSlowIn(10,0,10)"), 0f);
    }
}
