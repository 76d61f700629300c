package com.ralvevan.facerrel.lib.steps;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.ralvevan.facerrel.lib.sync.data.source.UpdatePolicy;
import com.ralvevan.facerrel.lib.sync.data.source.DataListener;
import com.ralvevan.facerrel.lib.sync.data.source.DataSource2;
import com.ralvevan.facerrel.lib.sync.data.source.NullHandling;
import com.ralvevan.facerrel.lib.prefs.LongPreference;
import com.ralvevan.facerrel.lib.f.PersistentTimer;

import java.util.concurrent.TimeUnit;

/**
 * A DataSource that provides the current step count, as reported and recorded
 * through the Google Fitness API.
 */
public class StepCountProvider extends DataSource2<Long> {
    /* Singleton stuff */
    private static StepCountProvider instance = null;

    /* Time units for the update and sync intervals */
    public static final TimeUnit updateTimeUnit = TimeUnit.SECONDS;
    /**
     * With the one-unit sync timer built below, the step count is sent on at most once per hour
     * unless forced.
     */
    public static final TimeUnit syncTimeUnit = TimeUnit.HOURS;

    /* Variables for maintaining state */
    private GoogleApiClient apiClient = null;
    /**
     * Log tag shared by every message this provider writes.
     */
    private final static String tag = StepCountProvider.class.getSimpleName();
    /**
     * Registered on the singleton by getInstance; a directly constructed provider has no listener
     * attached.
     */
    protected final DataListener<Long> listener;
    final Context context;
    /**
     * Throttles Fitness queries: a cached count is reused for 30 seconds, and the timer survives
     * restarts.
     */
    private final PersistentTimer lastUpdateTime;
    /**
     * Package-visible so the listener and upload task can check and reset it after a successful
     * send.
     */
    final PersistentTimer lastSyncTime;

    @Override
    protected Long load(boolean force) {
        // The force flag passes straight through so callers can bypass the 30-second cache.
        return fetchSteps(force);
    }

    /**
     * Get the singleton instance of this class.
     *
     * @param context An Android Context.
     * @return An instance of this class.
     */
    public static synchronized StepCountProvider getInstance(final Context context) {
        // Synchronized, so the listener is added once even when several threads race on first use.
        if (instance == null) {
            instance = new StepCountProvider(context);
            instance.addListener(instance.listener);
        }
        return instance;
    }

    /**
     * The Context is kept as given, not as the application context, so an Activity can be handed a
     * resolution prompt.
     */
    public StepCountProvider(@NonNull final Context context) {
        // Null loads are ignored by the change policy, so a failed fetch does not wipe the stored
        // count.
        super(new LongPreference(context, "StepCountState"), new UpdatePolicy(NullHandling.IGNORE_NULL));
        this.context = context;
        this.listener = new StepCountListener(this);
        // Update interval: 30 seconds. Both timers persist under fixed keys, so renaming a key
        // resets its timer.
        this.lastUpdateTime = new PersistentTimer(context, "StepCountLastUpdateTime", 30L, updateTimeUnit);
        this.lastSyncTime = new PersistentTimer(context, "StepCountLastSyncTime", 1L, syncTimeUnit);
    }

    /**
     * Fetch the current step count from the Google Fitness API, unless a cached value exists
     * and the update interval has not yet elapsed.
     *
     * @param force Set to true to force the call to obtain a fresh value, and false otherwise.
     * @return The most recent step count, or possibly null if one could not be determined.
     */
    @Nullable
    protected Long fetchSteps(boolean force) {
        // Start from the cached value, so every early exit returns the last known count instead of
        // null.
        Long steps = getValue();

        // Query Fitness only with no cached value, an expired update timer, or force; otherwise
        // return the cache untouched.
        if (steps == null || this.lastUpdateTime.isDue() || force) {
            GoogleApiClient client;
            // Guards client creation so that concurrent fetches never build two clients.
            synchronized (this) {
                /* Connect to the Google Fitness API */
                if (this.apiClient == null) {
                    // The blocking connect below means this method must not run on the main
                    // thread.
                    this.apiClient = new GoogleApiClient.Builder(this.context)
                            .addApi(Fitness.HISTORY_API)
                            .useDefaultAccount()
                            .build();

                    // A blocking connect; a failed client is cleared below so the next fetch
                    // builds a fresh one.
                    ConnectionResult connectionResult = this.apiClient.blockingConnect();

                    /* Attempt to connect to the Google Fitness API */
                    if (!connectionResult.isSuccess()) {
                        /* Resolution intent */
                        if (connectionResult.hasResolution() && (this.context instanceof Activity)) {
                            // Only an Activity context can start the resolution flow; request code
                            // 1 identifies its result.
                            try {
                                connectionResult.startResolutionForResult((Activity) this.context, 1);
                            } catch (IntentSender.SendIntentException e) {
                                /* Ignored; the connection failure is logged below. */
                            }
                        }

                        /* Log the failure to connect */
                        Log.e(tag, "Unable to connect to Google Fitness API, status code was: [" + connectionResult.getErrorCode() + "], error message was: [" + connectionResult.getErrorMessage() + "]");

                        /* Drop the unconnected client so the next call tries again */
                        this.apiClient = null;

                        /* Early return */
                        return steps; // Note that this *will* return null unless we had a cached value.
                    }
                }
                // Take a local copy under the lock, so the slow query below runs without holding
                // it.
                client = this.apiClient;
            }

            /* Continue, but let's go ahead and log that we're actually connected. */
            Log.w(tag, "Connected to Google Fitness API successfully.");

            /* Request the daily total for the steps count */
            DailyTotalResult result = (DailyTotalResult) Fitness.HistoryApi.readDailyTotal(client, DataType.TYPE_STEP_COUNT_DELTA).await(30L, TimeUnit.SECONDS);

            /* Check the result status, to determine how we need to proceed here */
            if (result.getStatus().isSuccess()) {
                /* Record the update time */
                lastUpdateTime.recordTimestamp(this.context);

                /* Unpack the DataSet from the result, to read out the daily step total */
                DataSet totalSet = result.getTotal();

                // An empty or missing daily set means no steps yet today, stored as 0 rather than
                // null.
                if (totalSet == null || totalSet.isEmpty()) {
                    /* No actual value from Fit, so force to zero. */
                    steps = 0L;
                } else {
                    /* Read the step field from the first data point of the daily total */
                    steps = (long) ((DataPoint) totalSet.getDataPoints().get(0)).getValue(Field.FIELD_STEPS).asInt();
                }
            }
        }

        return steps;
    }
}
