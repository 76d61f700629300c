/*
 * Checks how face text templates resolve. face() wraps a string in a single text layer, and
 * refresh() reads the current time, battery, weather and hour mode. After that, resolve() replaces
 * #tokens#, works out [..] and (..) arithmetic, and picks $cond?a:b$ branches. Battery and weather
 * are fed straight into their handlers first. One test moves the default time zone so the hour is
 * 18 and compares 12 and 24 hour modes; another checks how far the turbo clock moves per refresh.
 */
package com.ralvevan.facerrel.lib.f.a;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.hourmode.HourMode;
import com.ralvevan.facerrel.lib.hourmode.HourModePreference;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.weather.WeatherManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FaceTemplateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private FaceTemplate face(String text) throws Exception {
        JSONArray layers = new JSONArray().put(new JSONObject().put("type", "text").put("text", text));
        return new FaceTemplate(context, context.getResources(), layers);
    }

    @Test
    public void resolvesFaceText() throws Exception {
        // The watch's battery and the weather, as they arrive from the watch and the weather fetch.
        ModelHandler.getInstance(context, DeviceType.WATCH).handle(new BatteryState(DeviceType.WATCH, 0.15f, 312, false));
        WeatherManager.getInstance(context).updateState(new JSONObject("{\"current_conditions\":{\"temp\":\"21\"}}"));
        // At 9:05, for example, this resolves to "9:05 545 AM 15% low 21°": 9*60+5 is 545 and 9 is
        // below 12.
        String text = "#DH#:#DmZ# [#DH#*60+#Dm#] $#DH#<12?AM:PM$ #BLP# $#BLN#<20?low:ok$ #WCT#°";
        FaceTemplate face = face(text);
        Date now = new Date();
        face.refresh();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String expected = new SimpleDateFormat("H:mm").format(now) + " "
                + (hour * 60 + calendar.get(Calendar.MINUTE)) + " " + (hour < 12 ? "AM" : "PM") + " 15% low 21°";
        assertEquals(expected, face.resolve(text));
        // Numeric resolution works on a parenthesised sum; at hour 9 it gives 10.5.
        assertEquals(hour + 1.5f, face.resolveFloat("(#DH#+1.5)"), 0f);
        // An unknown token is left as written, while the bracketed sum is still worked out.
        assertEquals("#XX# 3", face.resolve("#XX# (1+2)"));
    }

    @Test
    public void hourTokensFollowTheHourMode() throws Exception {
        // A zone where the hour is 18 now, so 12 and 24 hour clocks differ.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The hour offset from UTC that makes local time 18, kept in 0 to 23. For example, UTC
        // hour 22 gives (-4 % 24 + 24) % 24 = 20, which is GMT-4; UTC hour 10 gives 8, which is
        // GMT+8.
        int offset = ((18 - utcHour) % 24 + 24) % 24;
        TimeZone zone = TimeZone.getDefault();
        // Offsets above 12 are written as negative zones, so the zone id stays between GMT-11 and
        // GMT+12.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
        try {
            FaceTemplate face = face("#Db#");
            HourModePreference.setHourMode(context, HourMode.TWELVE_HOUR);
            face.refresh();
            assertEquals("6", face.resolve("#Db#"));
            HourModePreference.setHourMode(context, HourMode.TWENTYFOUR_HOUR);
            face.refresh();
            assertEquals("18", face.resolve("#Db#"));
        } finally {
            // The JVM default zone is shared with other tests, so it is restored even when an
            // assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void turboMovesTheTimeOneStepPerRefresh() throws Exception {
        FaceTemplate face = face("#DWE# #DH# #Dm# #Ds# #DWFS#");
        // Called before the first refresh, so turbo time is active from the first reading.
        face.onResume();
        face.refresh();
        double first = Double.parseDouble(face.resolve("#DWE#"));
        face.refresh();
        // Slow turbo pushes the shown time 1 s ahead, then 0.5 s more on each step.
        assertEquals(first + 0.5, Double.parseDouble(face.resolve("#DWE#")), 0.2);
    }
}
