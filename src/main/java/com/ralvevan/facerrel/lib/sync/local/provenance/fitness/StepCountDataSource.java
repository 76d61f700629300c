package com.ralvevan.facerrel.lib.sync.local.provenance.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.ralvevan.facerrel.lib.sync.local.provenance.DataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.state.LongPreferenceState;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendStringMessageOperation;
import com.ralvevan.facerrel.lib.f.PersistentTimer;

import java.util.concurrent.TimeUnit;

/**
 * Daily step total source whose state persists as a Long; reads are throttled by an update latch
 * and pushes to the watch by a separate sync latch.
 */
public class StepCountDataSource extends DataSource<Long> {

    /**
     * Preferences.
     */
    public static final String PREFS_STEP_COUNT_STATE = "StepCountState";
    /**
     * Preference keys under which the two latches store their last release times, separate from
     * the state key.
     */
    public static final String PREFS_STEP_COUNT_LAST_UPDATE_TIME = "StepCountLastUpdateTime";
    public static final String PREFS_STEP_COUNT_LAST_SYNC_TIME = "StepCountLastSyncTime";


    /**
     * The default update interval for this source.
     * This is the minimum amount of time required to elapse between unforced updates.
     */
    public static final long DEFAULT_UPDATE_INTERVAL = 30;

    /**
     * The TimeUnit of the default update interval; {@link #DEFAULT_UPDATE_INTERVAL}.
     */
    public static final TimeUnit DEFAULT_UPDATE_TIMEUNIT = TimeUnit.SECONDS;

    /**
     * The default sync interval for this source.
     * This is the minimum amount of time required to elapse between unforced syncs.
     */
    public static final long DEFAULT_SYNC_INTERVAL = 1;

    /**
     * The TimeUnit of the default sync interval; {@link #DEFAULT_SYNC_INTERVAL}.
     */
    public static final TimeUnit DEFAULT_SYNC_TIMEUNIT = TimeUnit.HOURS;

    /**
     * Instance of this state machine.
     */
    private static StepCountDataSource instance = null;

    /**
     * Trivial construction of a static instance.
     */
    public static synchronized StepCountDataSource getInstance(Context context) {
        // The listener is registered only on first construction, so the single instance carries
        // exactly one sync listener.
        if (instance == null) {
            instance = new StepCountDataSource(context);
            instance.addListener(instance.updateCompleteListener);
        }
        return instance;
    }

    /**
     * Log tag.
     */
    private static final String LOG_TAG = StepCountDataSource.class.getSimpleName();

    /**
     * A shared context instance.
     */
    private final Context context;

    /**
     * The shared API client for this class.
     */
    private GoogleApiClient apiClient = null;

    /**
     * Time latches that gate updates and syncs.
     */
    private final PersistentTimer updateLatch;
    private final PersistentTimer syncLatch;

    /**
     * Constructor.
     *
     * @param context A non-null context for this source.
     */
    public StepCountDataSource(final Context context) {
        // IGNORE_NULL is passed so a null update result is treated per that option rather than as
        // a new state.
        super(
                new LongPreferenceState(context, PREFS_STEP_COUNT_STATE),
                new Options(Options.UpdateMode.IGNORE_NULL)
        );

        this.context = context;

        // Initialize update and sync latches with respective defaults.
        this.updateLatch = new PersistentTimer(context, PREFS_STEP_COUNT_LAST_UPDATE_TIME, DEFAULT_UPDATE_INTERVAL, DEFAULT_UPDATE_TIMEUNIT);
        this.syncLatch = new PersistentTimer(context, PREFS_STEP_COUNT_LAST_SYNC_TIME, DEFAULT_SYNC_INTERVAL, DEFAULT_SYNC_TIMEUNIT);
    }

    /**
     * Blocks on connecting and on the history read for up to 30 seconds, so it must not run on the
     * main thread. It returns the previous state whenever a fresh total can't be read.
     */
    @Override
    protected Long update(boolean forced) {
        // Fetch the previous state to fall back to if an update can't be performed.
        Long oldValue = this.getState();

        // Update if there is no previous state, the update latch has released, or the update is forced.
        if ((oldValue == null) || this.updateLatch.isDue() || forced) {

            // Initialize a GoogleApiClient for the Fitness API or reuse the version we have.
            GoogleApiClient client;
            // The lock keeps concurrent updates from each building and connecting their own
            // client; the connected client is copied out so the read runs outside the lock.
            synchronized (this) {
                if (this.apiClient == null) {
                    this.apiClient = new GoogleApiClient.Builder(context)
                            .addApi(Fitness.HISTORY_API)
                            .useDefaultAccount()
                            .build();

                    // Attempt to connect to the API, and attempt to resolve an issue if one arises.
                    ConnectionResult connectionResult = this.apiClient.blockingConnect();
                    if (!connectionResult.isSuccess()) {
                        // Resolution needs an Activity to start from; with any other Context the
                        // failure is only logged.
                        if (connectionResult.hasResolution() &&
                                (context instanceof Activity)) {
                            try {
                                // The request code 1 is what an Activity's result handler would
                                // see for this resolution.
                                connectionResult.startResolutionForResult((Activity) context, 1);
                            }
                            catch (IntentSender.SendIntentException e) {
                            }
                        }

                        // Log an error and abort; drop the unconnected client so the next update retries.
                        Log.e(LOG_TAG, "Unable to connect to Google Fitness API, status code was: [" + connectionResult.getErrorCode() + "], error message was: [" + connectionResult.getErrorMessage() + "]");
                        // Clearing the field means the next update builds and connects a fresh
                        // client instead of reusing a failed one.
                        this.apiClient = null;
                        return oldValue;
                    }
                }
                client = this.apiClient;
            }
            Log.w(LOG_TAG, "Connected to Google Fitness API successfully.");

            // Attempt to read the daily step count total for the local user.
            PendingResult<DailyTotalResult> pendingResult = Fitness.HistoryApi.readDailyTotal(client, DataType.TYPE_STEP_COUNT_DELTA);
            // If the wait times out the returned status is not successful, so the old value is
            // kept and the latch stays released for a retry.
            DailyTotalResult result = pendingResult.await(30, TimeUnit.SECONDS);
            if (result.getStatus().isSuccess()) {
                // Reset the latch and take the updated step count.
                this.updateLatch.recordTimestamp(context);
                DataSet dataSet = result.getTotal();
                // An empty or null total means no steps today and yields 0 rather than keeping
                // yesterday's count. Only the first data point is read.
                oldValue = ((dataSet != null) && !dataSet.isEmpty()) ? (long) dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt() : 0l;
            }
        }
        return oldValue;
    }

    /**
     * A listener which pushes updated states to a watch if the sync latch
     * has released or the update was forced.
     */
    protected final OnUpdateCompleteListener<Long> updateCompleteListener = new OnUpdateCompleteListener<Long>() {
        @Override
        public void onUpdateComplete(Long state, boolean isForced) {
            // A forced update bypasses the sync latch, but a null state is still never sent.
            if (((state != null) && StepCountDataSource.this.syncLatch.isDue())
                    || isForced) {
                // Attempt to sync the step count data state.
                SendMessageTask<String> task = new SendMessageTask<String>(new SendStringMessageOperation(StepCountDataSource.this.context, "/facer/STEP_COUNT_STATE")) {
                    // The sync latch resets only when the send reports success, so failed sends
                    // retry on the next update.
                    @Override
                    protected void onPostExecute(Boolean wasSyncSuccessful) {
                        // Call through to the super method.
                        super.onPostExecute(wasSyncSuccessful);

                        // Reset the sync timer.
                        if (wasSyncSuccessful) {
                            // Reset the step count sync latch.
                            StepCountDataSource.this.syncLatch.recordTimestamp(StepCountDataSource.this.context);
                        }
                    }
                };
                if (state != null) {
                    task.execute(state.toString());
                }
            }
        }
    };
}
