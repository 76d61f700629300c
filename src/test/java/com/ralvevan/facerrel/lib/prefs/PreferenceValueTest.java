/*
 * Checks that each typed preference wrapper writes a value under its key and that a fresh wrapper
 * on the same key reads it back. That shows the value sits in shared storage, not in the wrapper
 * object.
 */
package com.ralvevan.facerrel.lib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.model.ImmutableWifiState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceValueTest {

    @Test
    public void typedPreferencesStoreAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        new LongPreference(context, "steps").set(1234L);
        new JsonObjectPreference(context, "json").set(new JSONObject("{\"a\":1}"));
        // The wifi state is stored through the generic model preference and read back as the same
        // type with its level.
        new ModelPreference(context, "wifi").set(new ImmutableWifiState(3));
        // The battery wrapper keeps every field: device type, level, temperature and charging
        // flag, all checked below.
        new BatteryStatePreference(context, "battery").set(new BatteryState(DeviceType.WATCH, 0.5f, 312, true));

        assertEquals(Long.valueOf(1234), new LongPreference(context, "steps").get());
        assertEquals(1, new JsonObjectPreference(context, "json").get().getInt("a"));
        assertEquals(3, new ModelPreference(context, "wifi").get().getLevel());
        BatteryState battery = new BatteryStatePreference(context, "battery").get();
        assertEquals(DeviceType.WATCH, battery.getDeviceType());
        assertEquals(0.5f, battery.getBatteryLevel(), 0f);
        assertEquals(312, battery.getTemperature());
        assertTrue(battery.isCharging());

        // Setting null clears the key, so a later get gives null and not a default.
        new LongPreference(context, "steps").set(null);
        assertNull(new LongPreference(context, "steps").get());
    }
}
