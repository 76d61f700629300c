package com.ralvevan.facerrel.lib.sync.local.provenance.analytics;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.provenance.DataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.JSONObjectPreferenceState;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendStringMessageOperation;
import com.ralvevan.facerrel.lib.f.PersistentTimer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This DataSource provides metadata about the current device to the end user via a
 * Wearable Sync.
 */
public class WearableDeviceInfoDataSource extends DataSource<JSONObject> {

    /** The key for the Prefs Resource for this data shape. */
    public static final String PREFS_WEARABLE_DEVICE_INFO_STATE = "DeviceInfoState";
    /** The key for the Prefs Resource for the last time it was updated. */
    public static final String PREFS_WEARABLE_DEVICE_INFO_LAST_UPDATE_TIME = "WearableDeviceInfoLastUpdateTime";
    /** The key for the Prefs Resource for the last time it was synced to the paired source device. */
    public static final String PREFS_WEARABLE_DEVICE_INFO_LAST_SYNC_TIME = "WearableDeviceInfoLastSyncTime";

    /** The update interval & unit; defaults to once every 1 day. */
    public static final long DEFAULT_UPDATE_INTERVAL = 1;
    public static final TimeUnit DEFAULT_UPDATE_TIMEUNIT = TimeUnit.DAYS;
    /** The update-sync interval & unit; defaults to once every 1 hour. */
    public static final long DEFAULT_SYNC_INTERVAL = 1;
    public static final TimeUnit DEFAULT_SYNC_TIMEUNIT = TimeUnit.HOURS;

    /** Single instance of this class used app-wide. */
    private static WearableDeviceInfoDataSource instance = null;

    /**
     * Retrieve an instance of this class. This method uses the canonical "Prefs
     * Resource Key" constant so that one instance of this data source is used app-wide.
     *
     * @param context The calling context.
     * @return
     */
    public static synchronized WearableDeviceInfoDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new WearableDeviceInfoDataSource(context);
            // The listener is attached only when the singleton is first built; instances made
            // through the public constructor get no sync listener unless one is added by hand.
            instance.addListener(instance.updateCompleteListener);
        }
        return instance;
    }

    /* Instance vars */
    private final Context context;
    private final PersistentTimer updateLatch;
    private final PersistentTimer syncLatch;

    public WearableDeviceInfoDataSource(final Context context) {
        // IGNORE_NULL is chosen because update() can hand back null when there is no stored state
        // and the build throws.
        super(new JSONObjectPreferenceState(context, PREFS_WEARABLE_DEVICE_INFO_STATE),
                new DataSource.Options(DataSource.Options.UpdateMode.IGNORE_NULL));
        this.context = context;
        // The two latches are stored under separate preference keys, so the daily rebuild and the
        // hourly sync are tracked independently and survive restarts.
        this.updateLatch = new PersistentTimer(context,
                PREFS_WEARABLE_DEVICE_INFO_LAST_UPDATE_TIME,
                DEFAULT_UPDATE_INTERVAL, DEFAULT_UPDATE_TIMEUNIT);
        this.syncLatch = new PersistentTimer(context,
                PREFS_WEARABLE_DEVICE_INFO_LAST_SYNC_TIME,
                DEFAULT_SYNC_INTERVAL, DEFAULT_SYNC_TIMEUNIT);
    }

    @Override
    protected JSONObject update(boolean force) {

        // Starting from the stored state means that a JSONException during a rebuild returns the
        // previous data rather than dropping it.
        JSONObject result = getState();

        // Find out if we need to update the data source anw.
        if(result == null || updateLatch.isDue() || force) {
            // Build up the device info object and return the result.
            try {
                result = DeviceInfoBuilder.build(context);
                updateLatch.recordTimestamp(context);
            } catch (JSONException e) {
                Log.w(WearableDeviceInfoDataSource.class.getSimpleName(), "Unable to construct Device Info due to Exception; aborting.", e);
            }
        }

        return result;
    }

    /**
     * The listener thats notified when this DataSource completes an update. When this method
     * begins to execute, the current internal state of this DataSource is passed as an innate
     * parameter, which can then be used to send updated JSONObject metadata to the source device.
     */
    protected final OnUpdateCompleteListener<JSONObject> updateCompleteListener = new OnUpdateCompleteListener<JSONObject>() {

        @Override
        public void onUpdateComplete(final JSONObject state, final boolean wasForced) {

            // Only attempt to sync if our current state isn't empty and the sync latch has
            // released, or if the update was forced.
            if((state != null && syncLatch.isDue()) || wasForced) {
                SendMessageTask<String> messageTask = new SendMessageTask<String>(new SendStringMessageOperation(context, "/facer/WEARABLE_DEVICE_INFO")) {
                    @Override
                    protected void onPostExecute(Boolean wasSuccessful) {
                        super.onPostExecute(wasSuccessful);

                        // If the message was sent to the source device, then note it's last sync time the source device was
                        // contacted.
                        if (wasSuccessful) {
                            // The sync latch is reset only after a send that succeeds, so a failed
                            // send is retried at the next update that completes, without waiting
                            // an hour.
                            WearableDeviceInfoDataSource.this.syncLatch.recordTimestamp(context);
                        }
                    }
                };

                // This check is needed because wasForced can reach this point while state is null.
                if (state != null) {
                    messageTask.execute(state.toString());
                }
            }
        }
    };
}
