/*
 * Checks that one title resolves tokens, arithmetic and a conditional in a single pass and leaves
 * an unknown token untouched.
 */
package com.ralvevan.facerrel.lib.tokens;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TemplateResolverTest {

    @Test
    public void resolvesALayerTitle() {
        Context context = RuntimeEnvironment.getApplication();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        String resolved = new TemplateResolver().resolve(context, "(#DH#+1) $#DH#>=12?PM:AM$ #QQ#");

        // At hour 14 the expected text is "15 PM #QQ#": #DH# becomes 14, (14+1) becomes 15, and
        // 14>=12 picks PM.
        assertEquals((hour + 1) + " " + (hour >= 12 ? "PM" : "AM") + " #QQ#", resolved);
    }
}
