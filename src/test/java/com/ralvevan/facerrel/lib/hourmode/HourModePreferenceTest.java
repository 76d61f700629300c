package com.ralvevan.facerrel.lib.hourmode;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralvevan.facerrel.lib.Singletons;
import com.ralvevan.facerrel.lib.tokens.TemplateResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HourModePreferenceTest {

    @Before
    public void dropInstancesOfEarlierTests() throws Exception {
        Singletons.reset(HourModePreference.class);
    }

    @Test
    public void storedHourModeChangesTheHourTokens() {
        Context context = RuntimeEnvironment.getApplication();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        HourModePreference.setHourMode(context, HourMode.TWELVE_HOUR);
        assertEquals(HourMode.TWELVE_HOUR, HourModePreference.getHourMode(context));
        assertEquals(String.valueOf(hour % 12 == 0 ? 12 : hour % 12), new TemplateResolver().resolve(context, "#Db#"));

        HourModePreference.setHourMode(context, HourMode.TWENTYFOUR_HOUR);
        assertEquals(HourMode.TWENTYFOUR_HOUR, HourModePreference.getHourMode(context));
        assertEquals(String.valueOf(hour == 0 ? 24 : hour), new TemplateResolver().resolve(context, "#Db#"));
    }
}
