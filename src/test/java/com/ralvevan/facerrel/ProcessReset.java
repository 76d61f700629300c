/*
 * Runs as a Robolectric lifecycle plugin before each test's application is set up, putting shared
 * state back to how a fresh process starts. onSetupApplicationState destroys Parse and retires the
 * store objects left live on the server. It then resets the listed singletons through
 * Singletons.reset and makes this process the phone end of DataLayer. Finally it reloads the daily
 * step total from a system property and empties every map in BillingHelper's purchase inventory by
 * reflection. Any failure is rethrown unchecked, so setup stops instead of letting a test run on
 * leftover state.
 */
package com.ralvevan.facerrel;

import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.wearable.DataLayer;
import com.parse.ParseProcessReset;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.BillingHelper;
import com.ralvevan.facerrel.cache.WatchfaceStore;
import com.ralvevan.facerrel.lib.Singletons;
import com.ralvevan.facerrel.lib.core.services.datasource.wifi.WifiDataSource2;
import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.e.SnackbarHandler;
import com.ralvevan.facerrel.lib.f.RecentlyUsedFaces;
import com.ralvevan.facerrel.lib.hourmode.HourModePreference;
import com.ralvevan.facerrel.lib.sensor.MotionSensorData;
import com.ralvevan.facerrel.lib.steps.StepCountProvider;
import com.ralvevan.facerrel.lib.sync.local.FacerSyncBehavior;
import com.ralvevan.facerrel.lib.sync.local.provenance.analytics.WearableDeviceInfoDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.fitness.StepCountDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.settings.SyncedSettingsController;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;
import com.ralvevan.facerrel.lib.sync.local.provenance.wifi.WifiDataSource;
import com.ralvevan.facerrel.lib.sync.local.receiver.BatteryChangeReceiver;
import com.ralvevan.facerrel.lib.typeface.TypefaceManager;
import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;
import com.ralvevan.facerrel.lib.weather.WeatherManager;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.sync.broadcast.SyncCompleteReceiver;
import com.ralvevan.facerrel.sync.local.WatchSyncBehavior;
import com.ralvevan.facerrel.sync.local.WearableMessageHandler;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.ralvevan.facerrel.utils.MessageUtil;
import com.ralvevan.facerrel.utils.NotificationIdProvider;
import com.ralvevan.facerrel.utils.WatchStyleUtil;
import com.ralvevan.facerrel.utils.advertisement.AdRegistry;
import com.ralvevan.facerrel.utils.cache.DiskCache;
import com.ralvevan.facerrel.utils.lock.LockManager;
import com.ralvevan.facerrel.utils.prices.PriceCache;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs every test class in one process and creates a new Application for every test,
 * while the app's singletons, the stand-ins' statics and Parse would keep what an earlier test left
 * (its Application, registrations, purchases, step total, signed-in user): each test starts without
 * them, as a new process would, and without the store objects earlier tests put live on the Parse stand-in.
 */
public class ProcessReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Parse is destroyed first, so no signed-in user from an earlier test remains.
        ParseProcessReset.destroyParse();
        try {
            // A real request to the local server, so every test's setup needs that server running.
            // If it can't be reached, setup fails.
            ParseServerRest.retireStoreObjects();
            // Only the listed classes are reset. A singleton missing from this list keeps its
            // state from one test to the next.
            Singletons.reset(WatchfaceIdCache.class, WatchfaceStore.class, UserSession.class, RemoteSyncService.class,
                    WatchSyncBehavior.class, WearableMessageHandler.class,
                    com.ralvevan.facerrel.lib.comm.wearable.WearableMessageHandler.class, CyclerSettings.class,
                    SyncCompleteReceiver.class, MotionSensorData.class, RecentlyUsedFaces.class, TypefaceManager.class,
                    TypefaceManager2.class, WeatherManager.class, BatteryChangeReceiver.class,
                    com.ralvevan.facerrel.lib.core.services.receiver.BatteryChangeReceiver.class, FacerSyncBehavior.class,
                    WifiDataSource.class, WeatherMan.class, StepCountDataSource.class, WearableDeviceInfoDataSource.class,
                    StepCountProvider.class, WifiDataSource2.class, BatteryDataSource.class, ModelHandler.class,
                    HourModePreference.class, SyncedSettingsController.class, LockManager.class, DiskCache.class,
                    NotificationIdProvider.class, PriceCache.class, WatchStyleUtil.class, AnalyticsTracker.class,
                    MessageUtil.class, SnackbarHandler.class, AdRegistry.class, DataLayer.class);
            // After its reset, DataLayer treats this process as the phone. Tests that act as the
            // watch set that themselves.
            DataLayer.setLocalNode(DataLayer.PHONE);
            // Integer.getInteger returns null when fitness.dailySteps is unset or not an integer,
            // and that null is passed on as is. Tests can still set their own total afterwards.
            HistoryApi.setDailyStepTotal(Integer.getInteger("fitness.dailySteps"));
            // The purchases field is static, which is why it is read with a null instance below.
            Field purchases = BillingHelper.class.getDeclaredField("purchases");
            purchases.setAccessible(true);
            Object inventory = purchases.get(null);
            // Every declared field of the inventory must hold a Map: each one is cast and cleared,
            // so a field of another type would fail the cast and stop setup.
            for (Field field : inventory.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(inventory)).clear();
            }
        } catch (Exception e) {
            // Reflection and request failures are wrapped, so they can leave this method, which
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
