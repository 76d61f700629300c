package com.ralvevan.facerrel.lib.sync.local.provenance.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.model.ImmutableWifiState;
import com.ralvevan.facerrel.lib.model.WifiState;
import com.ralvevan.facerrel.lib.sync.local.provenance.DataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.WifiStatePreferenceState;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendStringMessageOperation;
import com.ralvevan.facerrel.lib.f.PersistentTimer;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the last sampled WiFi signal level, re-sampling it at most once per update interval and
 * pushing it to the connected node at most once per sync interval unless forced.
 */
public class WifiDataSource extends DataSource<WifiState> {

	// Number of WiFi levels.
	private static final int WIFI_LEVEL_COUNT = 5;

	// SharedPreferences IDs
	private static final String PREFS_WIFI_STATE = "WifiDataSourceState";
	private static final String PREFS_WIFI_STATE_UPDATE_LATCH = "WifiDataSourceStateUpdateLatch";
	private static final String PREFS_WIFI_STATE_SYNC_LATCH = "WifiDataSourceStateSyncLatch";

	// Static WifiDataSource instances.
	private static WifiDataSource instance = null;
	private static WifiDataSource remoteInstance = null;

	// Default sync/update intervals.
	public static final TimeUnit DEFAULT_UPDATE_TIMEUNIT = TimeUnit.MINUTES;
	public static final long DEFAULT_UPDATE_INTERVAL = 1;
	public static final TimeUnit DEFAULT_SYNC_TIMEUNIT = TimeUnit.MINUTES;
	public static final long DEFAULT_SYNC_INTERVAL = 10;

	/**
	 * Static accessor for retrieving a synchronized Singleton instance of the WifiDataSource
	 * running in this Application's main Java VM.
	 *
	 * @return the shared WifiDataSource instance
	 */
	public synchronized static WifiDataSource getInstance(@NonNull Context context) {

		// Create a new WifiDataSource if none exists yet.
		if (instance == null) {
			// The listener is attached only to the shared instance, so instances built directly
			// through the constructor never send sync messages.
			instance = new WifiDataSource(context);
			instance.addListener(instance.updateCompleteListener);
		}

		return instance;
	}

	/**
	 * Create a WifiDataSource bound to the provided Context.
	 *
	 * @param context a non-null Context instance
	 */
	public WifiDataSource(@NonNull Context context) {
		super(new WifiStatePreferenceState(context, PREFS_WIFI_STATE));

		// Initialize latches.
		updateLatch = new PersistentTimer(context, PREFS_WIFI_STATE_UPDATE_LATCH, DEFAULT_UPDATE_INTERVAL, DEFAULT_UPDATE_TIMEUNIT);
		// Both latches persist in SharedPreferences under distinct keys, so their timing survives
		// process restarts.
		syncLatch = new PersistentTimer(context, PREFS_WIFI_STATE_SYNC_LATCH, DEFAULT_SYNC_INTERVAL, DEFAULT_SYNC_TIMEUNIT);

		// Retain a reference to the provided Context.
		this.context = context;
	}

	@Override
	protected WifiState update(boolean force) {

		// We can assume that any 'existing' WifiState has already been updated
		// according to their update interval.
		WifiState existingState = getState();

		// Update only if the latch is released or the caller demands it.
		if (existingState == null || updateLatch.isDue() || force) {
			// A fresh sample is taken when there is no state, the one-minute update latch has
			// released, or the caller forces it.
			int level = getWifiLevel();
			updateLatch.recordTimestamp(context);

			// Pump level data into a new WifiState instance.
			return new ImmutableWifiState(level);
		}

		// getState() never returns null here, so the null test above never triggers through this
		// override.
		return existingState;
	}

	/**
	 * Fetch the WiFi signal level from the OS.
	 *
	 * @return an integer from 0 - 4
	 */
	private int getWifiLevel() {

		// Fetch the WiFi levels.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// getConnectionInfo() is used without a null check; this relies on the WiFi service and
		// connection info being available.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// Calculate the WiFi level.
		return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), WIFI_LEVEL_COUNT);
	}

	/**
	 * Retrieve the current synchronized WifiState, falling back to the default if it is null.
	 *
	 * @return a non-null WifiState
	 */
	@Override
	public WifiState getState() {
		// Falls back to level 0 so callers never see null, but super.getState() is read twice.
		return super.getState() != null ? super.getState() : new ImmutableWifiState(0);
	}

	// Local latches for updates and synchronization.
	private final PersistentTimer updateLatch;
	private final PersistentTimer syncLatch;

	// Reference to a local Context instance.
	private Context context;

	/**
	 * Defines behavior to be performed when the WifiState is updated.
	 */
	protected final OnUpdateCompleteListener<WifiState> updateCompleteListener = new OnUpdateCompleteListener<WifiState>() {
		// Runs after every update and decides whether the level is worth sending to the connected
		// node.
		@Override
		public void onUpdateComplete(WifiState state, boolean forced) {

			// Break early if the WifiDataSource is neither synced nor forced.
			if (!(state != null && syncLatch.isDue()) && !forced)
				return;

			// Create and send the sync operation.
			SendMessageTask task = new SendMessageTask<String>(new SendStringMessageOperation(context, "/facer/WIFI_STATE")) {
				// The sync latch is re-armed only after a successful send, so a failed send is
				// retried on the next update.
				@Override
				protected void onPostExecute(Boolean wasSuccessful) {
					super.onPostExecute(wasSuccessful);

					// Reset the latch.
					if (wasSuccessful)
						syncLatch.recordTimestamp(context);
				}
			};

			// With a null state the task is built but never executed, so the latch stays released.
			if (state != null)
				task.execute(String.valueOf(state.getLevel()));
		}
	};
}
