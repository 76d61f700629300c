/*
 * Checks that the phone-side step and Wi-Fi sources read their platform values and hold on to
 * them. Fake fitness and Wi-Fi values are set, then a template token and the step provider are
 * resolved. Finally a level pushed from the watch must override the Wi-Fi source's own reading.
 */
package com.ralvevan.facerrel.lib.steps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.android.gms.fitness.HistoryApi;
import com.ralvevan.facerrel.lib.core.services.datasource.wifi.WifiDataSource2;
import com.ralvevan.facerrel.lib.model.ImmutableWifiState;
import com.ralvevan.facerrel.lib.tokens.TemplateResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StepCountProviderTest {

    @Test
    public void phoneSourcesUpdateAndKeepTheirState() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryApi.setDailyStepTotal(2500);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The test expects an RSSI of -50 to give level 4 below.
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // The token resolver reads the step count through the provider, so this first read stores
        // 2500.
        assertEquals("2500", new TemplateResolver().resolve(app, "#ZSC#"));
        HistoryApi.setDailyStepTotal(null);
        // With no total reported, the refresh must fall back to the 2500 kept from the previous
        // read rather than fail or return null.
        assertEquals(Long.valueOf(2500), StepCountProvider.getInstance(app).refresh(true));

        WifiDataSource2 wifiSource = WifiDataSource2.getInstance(app);
        assertEquals(4, wifiSource.refresh(false).getLevel());
        // A level sent by the watch replaces the phone's own until the next refresh.
        wifiSource.updateState(new ImmutableWifiState(2));
        assertEquals(2, wifiSource.getValue().getLevel());
    }
}
