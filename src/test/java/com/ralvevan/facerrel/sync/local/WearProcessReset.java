package com.ralvevan.facerrel.sync.local;

import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The phone's and the watch's sync singletons and the watch's battery sources keep the Application they were first built with;
 * Robolectric creates a new Application for every test in one process, so each test starts
 * without them, as a new process would.
 */
public class WearProcessReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(WatchSyncBehavior.class, "instance");
        clear(WearableMessageHandler.class, "instance");
        clear(CyclerSettings.class, "instance");
        clear(BatteryDataSource.class, "localInstances");
        clear(BatteryDataSource.class, "remoteInstances");
    }

    private static void clear(Class<?> singleton, String name) {
        try {
            Field field = singleton.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
