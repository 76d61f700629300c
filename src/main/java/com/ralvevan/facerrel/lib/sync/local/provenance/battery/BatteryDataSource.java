/*
 * Tracks battery state per DeviceType through two lazily created instances per type: a local one
 * that reads the battery itself, and a remote one that holds only what overrideState writes. The
 * first getLocalInstance call for a type adds the instance's own send listener. It also registers
 * a BatteryChangeReceiver listener that queues an async update on every battery broadcast. Both
 * kinds drop null update results and keep the last stored state.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.LocalSyncService;
import com.ralvevan.facerrel.lib.sync.local.provenance.DataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.BatteryStatePreferenceState;
import com.ralvevan.facerrel.lib.sync.local.receiver.BatteryChangeReceiver;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;

import java.util.EnumMap;
import java.util.Map;

/**
 * Battery state of one device. A local source reads this device's battery and sends each update
 * to the paired device; a remote source holds the state the paired device sends.
 */
public class BatteryDataSource extends DataSource<BatteryState> {

    /**
     * Guarded by the static synchronized getters: one instance per DeviceType and side, kept in
     * these maps for the life of the process.
     */
    private static final Map<DeviceType, BatteryDataSource> localInstances = new EnumMap<>(DeviceType.class);
    private static final Map<DeviceType, BatteryDataSource> remoteInstances = new EnumMap<>(DeviceType.class);

    private final Context context;
    private final DeviceType type;
    private final boolean local;

    public static synchronized BatteryDataSource getLocalInstance(Context context, DeviceType type) {
        BatteryDataSource source = localInstances.get(type);
        if (source == null) {
            source = new BatteryDataSource(context, type, true);
            localInstances.put(type, source);
            // Only local instances get this listener, so remote states are never sent back.
            // Because DataSource notifies after every update, each battery broadcast sends a
            // message even when the state is unchanged.
            source.addListener(source.updateCompleteListener);
            final BatteryDataSource listening = source;
            BatteryChangeReceiver.getInstance().registerListener(new BatteryChangeReceiver.Listener() {
                @Override
                public void handleIntent(Intent intent) {
                    // Only battery changes trigger an update, and the update is queued on the
                    // shared background thread instead of running inside the broadcast callback.
                    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                        listening.updateAsync();
                    }
                }
            });
            // Reached once per newly created local type, so each local type adds its own receiver
            // listener.
            BatteryChangeReceiver.getInstance().registerReceiver(context);
        }
        return source;
    }

    public static synchronized BatteryDataSource getRemoteInstance(Context context, DeviceType type) {
        BatteryDataSource source = remoteInstances.get(type);
        if (source == null) {
            source = new BatteryDataSource(context, type, false);
            remoteInstances.put(type, source);
        }
        return source;
    }

    /**
     * The source for a device type as seen from the watch: its own battery is local, the phone's
     * remote.
     */
    public static BatteryDataSource getInstanceOfType(Context context, DeviceType type) {
        return type == DeviceType.WATCH ? getLocalInstance(context, type) : getRemoteInstance(context, type);
    }

    private BatteryDataSource(Context context, DeviceType type, boolean local) {
        // Each instance gets its own preference key, for example
        // "BatteryDataSourceStateLocalWATCH". Local and remote states of the same type therefore
        // never overwrite each other.
        super(new BatteryStatePreferenceState(context, "BatteryDataSourceState" + (local ? "Local" : "Remote") + type.name()),
                new Options(Options.UpdateMode.IGNORE_NULL));
        this.context = context.getApplicationContext();
        this.type = type;
        this.local = local;
    }

    @Override
    protected BatteryState update(boolean force) {
        // A remote source has nothing to read; returning the stored state turns an update into a
        // re-store of whatever the paired device last sent.
        if (!local) {
            return getState();
        }
        // Registering a null receiver for the sticky battery broadcast returns its last Intent
        // without subscribing. IGNORE_NULL drops any null that BatteryStateFactory returns.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return BatteryStateFactory.fromIntent(battery, type);
    }

    /**
     * Sends each new local state to the paired device.
     */
    protected final OnUpdateCompleteListener<BatteryState> updateCompleteListener = new OnUpdateCompleteListener<BatteryState>() {
        @Override
        public void onUpdateComplete(BatteryState state, boolean forced) {
            // A null state is not sent; any other state goes out as JSON text on the battery state
            // path.
            if (state != null) {
                SendMessageTask.sendStringMessage(context, LocalSyncService.BATTERY_STATE_PATH)
                        .execute(BatteryStateFactory.toJSONObject(state).toString());
            }
        }
    };
}
