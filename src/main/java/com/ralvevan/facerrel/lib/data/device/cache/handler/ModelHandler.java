/*
 * Keeps one battery model per device type in a shared registry and stores each new model in a
 * BatteryStatePreference per type. open registers with BatteryChangeReceiver and reads the sticky
 * battery broadcast at once, so a model is stored without waiting for the next change. handle and
 * setSyncRequested are synchronized on the handler, so a model update cannot interleave with a
 * change of the sync flag. Only a PHONE handler ever sends; a WATCH handler only stores what it is
 * handed.
 */
package com.ralvevan.facerrel.lib.data.device.cache.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.BatteryStateFactory;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.prefs.BatteryStatePreference;
import com.ralvevan.facerrel.lib.sync.local.LocalSyncService;
import com.ralvevan.facerrel.lib.sync.local.receiver.BatteryChangeReceiver;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the latest battery model of one device. The phone's handler reads the phone's battery
 * once opened and sends it to the watch when the watch has asked for it; the watch's handler
 * holds what the watch sends.
 */
public class ModelHandler implements BatteryChangeReceiver.Listener {

    /**
     * One handler per DeviceType for the whole process, guarded by getInstance's class lock.
     */
    private static final Map<DeviceType, ModelHandler> handlers = new EnumMap<>(DeviceType.class);

    private final Context context;
    private final DeviceType type;
    private final BatteryStatePreference store;
    /**
     * Not persisted. A new handler starts with sync off until the other device asks again.
     */
    private boolean syncRequested = false;

    /**
     * Build the handler for a device type if there is none yet.
     */
    public static synchronized ModelHandler getInstance(Context context, DeviceType type) {
        ModelHandler handler = handlers.get(type);
        if (handler == null) {
            handler = new ModelHandler(context, type);
            handlers.put(type, handler);
        }
        return handler;
    }

    /**
     * Build the handler for a device type without opening it.
     */
    public static void prepare(Context context, DeviceType type) {
        getInstance(context, type);
    }

    private ModelHandler(Context context, DeviceType type) {
        // Keeps the application context, so a handler living in the static map holds on to no
        // Activity.
        this.context = context.getApplicationContext();
        this.type = type;
        // Each type gets its own store name, such as ModelHandlerStatePHONE, so the two models
        // never overwrite each other.
        this.store = new BatteryStatePreference(context, "ModelHandlerState" + type.name());
    }

    /**
     * Start following this device's own battery.
     */
    public void open() {
        BatteryChangeReceiver receiver = BatteryChangeReceiver.getInstance();
        // Removing first stops a repeated open from adding this handler twice.
        receiver.unregisterListener(this);
        receiver.registerListener(this);
        receiver.registerReceiver(context);
        // A null receiver returns the current sticky battery intent without registering anything,
        // which gives a model right away. The result may be null, and handleIntent ignores it.
        handleIntent(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    public void handleIntent(Intent intent) {
        // Null intents and other actions are ignored.
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            handle(BatteryStateFactory.fromIntent(intent, type));
        }
    }

    /**
     * The latest model, or null if none is known.
     */
    public BatteryState getModel() {
        return store.get();
    }

    /**
     * Take a new model; it is sent on when the other device has asked for it.
     */
    public synchronized void handle(BatteryState model) {
        // A null model, such as one from an intent with no level, leaves the stored model as it
        // is.
        if (model != null) {
            store.set(model);
            if (syncRequested) {
                sync(model);
            }
        }
    }

    /**
     * Mark whether the other device wants this model; when it does, the current one is sent now.
     */
    public synchronized void setSyncRequested(boolean syncRequested) {
        this.syncRequested = syncRequested;
        if (syncRequested) {
            // Sends the stored model at once, so the requester need not wait for the next battery
            // change. Passing false only stops further sends.
            sync(getModel());
        }
    }

    private void sync(BatteryState model) {
        // Only a PHONE handler sends, as the model's JSON text on BATTERY_STATE_PATH; for a WATCH
        // handler this does nothing.
        if (model != null && type == DeviceType.PHONE) {
            SendMessageTask2.create(context, LocalSyncService.BATTERY_STATE_PATH).execute(BatteryStateFactory.toJSONObject(model).toString());
        }
    }
}
