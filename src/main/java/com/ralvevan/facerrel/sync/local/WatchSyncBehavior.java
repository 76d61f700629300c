package com.ralvevan.facerrel.sync.local;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.ralvevan.facerrel.AnalyticsSync;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.file.insertion.StreamInsertionProtocol;
import com.ralvevan.facerrel.lib.FacerLog;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.model.WatchStyle;
import com.ralvevan.facerrel.lib.model.WatchStyleFactory;
import com.ralvevan.facerrel.lib.sync.local.FacerSyncBehavior;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;
import com.ralvevan.facerrel.lib.sync.local.provenance.settings.SyncedSettingsController;
import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.sync.local.util.CrashInfoHelper;
import com.ralvevan.facerrel.lib.sync.operations.ops.SendStringMessageOperation;
import com.ralvevan.facerrel.lib.utils.async.SingleInstanceAsyncTaskWrapper;
import com.ralvevan.facerrel.lib.utils.async.WrappableTask;
import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;
import com.ralvevan.facerrel.lib.utils.files.UnCompress;
import com.ralvevan.facerrel.utils.WatchStyleUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watch-side sync handler: parses phone requests, shows the sync spinner and unpacks received
 * watchface archives into the Facer folder on external storage.
 */
public class WatchSyncBehavior extends FacerSyncBehavior {

    //Analytics Constants
    public static final String ANALYTICS_ACTION_DECOMPRESION_ERROR = "Watchface Decompression Error";
    public static final String ANALYTICS_ACTION_STORAGE_FAILURE = "Watch Storage Failure";

    //Singleton instance
    private static WatchSyncBehavior instance;

    /**
     * Synchronized lazy singleton; the first caller's Context is kept for the life of the process,
     * so callers should pass a long-lived context.
     */
    public synchronized static WatchSyncBehavior getInstance(final Context context) {
        if (instance == null) {
            instance = new WatchSyncBehavior(context);
        }
        return instance;
    }

    protected WatchSyncBehavior(final Context context) {
        super(context);
    }

    // Sync task
    private final DecompressionTaskBuilder decompressionTaskBuilder = new DecompressionTaskBuilder(context);
    /**
     * Wraps the builder so start() runs a freshly built DecompressionTask, letting each run pick
     * up the vibrate option current at build time.
     */
    private final SingleInstanceAsyncTaskWrapper<DataMap, Void, Boolean> decompressionTask = new SingleInstanceAsyncTaskWrapper<>(decompressionTaskBuilder);

    private static final String SHOULD_FORCE = "shouldForce";

    @Override
    public void onWeatherStateReceived(byte[] messageData) {
        super.onWeatherStateReceived(messageData);
    }

    @Override
    public void onAnalyticsMessageReceived(byte[] messageData) {
        Log.w(getClass().getSimpleName(), "Analytics message received, not handling in WatchSyncBehavior");
    }

    @Override
    public void onBatteryStateRequested(byte[] messageData) {
        super.onBatteryStateRequested(messageData);

        // Get the local data source instance
        BatteryDataSource batteryDataSource = BatteryDataSource.getLocalInstance(context, DeviceType.WATCH);

        // Request an update (the local data source will then push it to the remote device)
        if (batteryDataSource != null) {
            batteryDataSource.updateAsync();
        }
    }

    /**
     * Called when a MessageAPI message is received to update the selected, edited watchstyle
     *
     * @param messageData The data received as message content.
     */
    @Override
    public void onWatchStyleChangeReceived (byte[] messageData) {
        super.onWatchStyleChangeReceived(messageData);

        // Sanity check
        if (messageData != null && messageData.length > 0) {

            JSONObject watchStyleJson;

            // Parse the JSON object
            try {
                // Uses the platform default charset. A malformed payload is dropped silently,
                // leaving the current style unchanged.
                watchStyleJson = new JSONObject(new String(messageData));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Build the WatchStyle from JSON
            WatchStyle watchStyle = WatchStyleFactory.fromJSONObject(watchStyleJson);

            //Update the WatchStyle locally on the watch
            WatchStyleUtil.getInstance(context).onWatchStyleChangeReceived(watchStyle);

        }
    }

    @Override
    public void onAsyncPreferenceSync(byte[] messageData) {
        super.onAsyncPreferenceSync(messageData);

        // Sanity check
        if (messageData != null && messageData.length > 0) {

            // The message content is the name of the hour mode
            final String hourModeString = new String(messageData);

            // Set the synced setting
            SyncedSettingsController.setHourMode(context, SyncedSettingsController.HourMode.valueOf(hourModeString));
        }
    }
    
    @Override
    public void onWatchfaceSyncRequested(byte[] messageData) {
        super.onWatchfaceSyncRequested(messageData);
        
        // Convert the message content to a String
        String message = "null";
        if (messageData != null) {
            message = new String(messageData, Charset.defaultCharset());
        }

        // Parse the content, if still available.
        boolean shouldShowSyncDialog = false;
        try {
            JSONObject options = new JSONObject(message);
            if (options.has("requestID")) {
                // The request ID is read only to check its type; a non-string value throws and
                // skips the remaining options.
                options.getString("requestID");
            }
            if (options.has("shouldShowSyncDialog")) {
                shouldShowSyncDialog = options.getBoolean("shouldShowSyncDialog");
            }
            if (options.has("shouldVibrateOnCompletion")) {
                // Read the option
                boolean shouldVibrateOnCompletion = options.getBoolean("shouldVibrateOnCompletion");
                // Set the discovered value on the DecompressionTaskBuilder instance
                decompressionTaskBuilder.setShouldVibrateOnCompletion(shouldVibrateOnCompletion);
            }

        } catch (JSONException e) {
            Log.w(WatchSyncBehavior.class.getSimpleName(), "Unable to parse sync request options; using default behavior.");
        }

        // If the phone has requested that the sync spinner be displayed, then we oblige.
        if (shouldShowSyncDialog) {
            // Initialize the SyncActivity
            Intent intent = new Intent(context, SyncActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP
            // avoids stacking a second spinner on repeated requests.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
    
    /**
     * Called when a ChannelAPI event is received containing a new facer watchface.
     *
     * @param dataMap The data map containing the asset data.
     */
    @Override
    public void onWatchfaceSyncReceived(DataMap dataMap) {
        super.onWatchfaceSyncReceived(dataMap);
        // Runs asynchronously; completion or failure is reported back through the ACTION_FINISH
        // broadcast.
        decompressionTask.start(dataMap);
    }
    
    /**********************************************************************************************
     * DATA CLASSES
     *********************************************************************************************/

    private static class DecompressionTaskBuilder implements SingleInstanceAsyncTaskWrapper.WrappableTaskBuilder<DataMap, Void, Boolean> {

        // Local instance variables
        private final Context context;
        private boolean shouldVibrateOnCompletion = false;

        // Constructor
        public DecompressionTaskBuilder (final Context context) {
            this.context = context;
        }

        // Setters
        public void setShouldVibrateOnCompletion (boolean shouldVibrateOnCompletion) {
            this.shouldVibrateOnCompletion = shouldVibrateOnCompletion;
        }

        // Getter
        protected boolean shouldVibrateOnCompletion () {
            return this.shouldVibrateOnCompletion;
        }

        /**
         * Method used to create and return a new WrappableTask instance. All task parameters should
         * be defined as constructor parameters.
         *
         * @return A new instance of a DecompressionTask object, ready to be executed.
         */
        @Override
        public WrappableTask<DataMap, Void, Boolean> build() {
            // The vibrate flag is copied now, so later setter calls do not affect this task. The
            // extra broadcast here lacks the success extra; the task's own onPostExecute also
            // sends one.
            return new DecompressionTask(context, shouldVibrateOnCompletion()) {

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    Intent intent = new Intent(SyncActivity.ACTION_FINISH);
                    context.sendBroadcast(intent);
                }
            };
        }

    }

    //Thread for handling Watchface Sync (decompression)
    private static class DecompressionTask extends WrappableTask<DataMap, Void, Boolean> {

        private final Context context;
        private final boolean shouldVibrateOnCompletion;

        // Exception track
        private Exception exception = null;
        private String failureReason = null;

        public DecompressionTask(final Context context, final boolean shouldVibrateOnCompletion) {
            this.context = context;
            this.shouldVibrateOnCompletion = shouldVibrateOnCompletion;
        }

        @Override
        protected Boolean doInBackground(final DataMap... params) {
            // Reset trackable params
            synchronized (DecompressionTask.this) {
                exception = null;
                failureReason = null;
            }

            // Start the new DecompressionTask
            Log.d(FacerSyncBehavior.class.getSimpleName(), "Starting new DecompressionTask");

            // Make the directory if needed.
            boolean wasSuccessful = true;
            // mkdirs returns false when the folder already exists, so the log only records first
            // creation.
            File file = new File(Environment.getExternalStorageDirectory(), "Facer");
            if (file.mkdirs()) {
                FacerLog.debug("FacerFace", "Made /Facer");
            }

            // Delete .zip files before processing
            String[] files = file.list();
            if (files != null && files.length > 0) {
                // Leftover archives from earlier syncs are removed so a stale zip is never
                // unpacked over new data.
                for (String fName : file.list()) {
                    if (fName.toLowerCase().endsWith(".zip")) {
                        new File(file, fName).delete();
                    }
                }
            }

            // Build the GoogleApiClient instance necessary for DataApi access
            final GoogleApiClient apiClient = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .build();

            // Blocks this background thread until connected. The client is disconnected once all
            // assets are handled.
            if (!apiClient.blockingConnect().isSuccess()) {
                Log.e(FacerSyncBehavior.class.getSimpleName(), "Failed to connect to Google Message API; aborting.");

                // Track the failure reason
                synchronized (DecompressionTask.this) {
                    failureReason = "Could not connect to GoogleApiClient.";
                }

                // Update the result
                return false;
            }

            // Only the first DataMap input is processed
            if (params.length > 0) {
                DataMap dataMap = params[0];

                // Iterate all keys (which is the watchfaceID for each matching watchface asset)
                for (final String watchfaceID : dataMap.keySet()) {
                    Log.d(FacerSyncBehavior.class.getSimpleName(), "Decompressing data for watchfaceID [" + watchfaceID + "]");

                    // Ensure the archive and extraction folder resolve inside the Facer directory
                    if (!isWithinDirectory(file, new File(file, watchfaceID + ".zip"))
                            || !isWithinDirectory(file, new File(file, watchfaceID.replace("_tmp", "")))) {
                        Log.w(FacerSyncBehavior.class.getSimpleName(), "WatchfaceID [" + watchfaceID + "] does not resolve inside the Facer directory; skipping.");
                        wasSuccessful = false;
                        continue;
                    }

                    // Update the last-synced watchface ID
                    CrashInfoHelper.setLastSyncedWatchfaceID(watchfaceID);

                    // Get the Asset corresponding to this watchfaceID
                    final Asset watchfaceAsset = dataMap.getAsset(watchfaceID);

                    // Extract the byte data from this asset (if available)
                    byte[] faceData = null;
                    // Throws IllegalArgumentException if the asset for this key is null, which
                    // ends the whole task rather than skipping the key.
                    InputStream assetInputStream = getAssetInputStream(apiClient, watchfaceAsset);
                    try {
                        if (assetInputStream != null) {
                            faceData = IOUtils.toByteArray(assetInputStream);
                        } else {
                            Log.w(FacerSyncBehavior.class.getSimpleName(), "An InputStream could not be constructed for the specified asset; skipping.");
                        }

                    } catch (IOException e) {
                        Log.w(FacerSyncBehavior.class.getSimpleName(), "Encountered an exception while attempting to extract watchface [" + watchfaceID + "] data from Asset; skipping.", e);

                        // Track failure
                        wasSuccessful = false;
                        continue;
                    }

                    // Save the received data to disk
                    if (faceData != null && faceData.length >= 1) {
                        Log.d(FacerSyncBehavior.class.getSimpleName(), "Saving watchface data [" + watchfaceID + "] to local disk.");
                        File insertionFile = new File(Environment.getExternalStorageDirectory(), "Facer/" + watchfaceID + ".zip");
                        StreamInsertionProtocol insertionProtocol = new StreamInsertionProtocol();

                        if (insertionProtocol.insert(faceData, insertionFile)) {
                            Log.d(FacerSyncBehavior.class.getSimpleName(), "Watchface Data [" + watchfaceID + "] saved to disk successfully.");

                            //Unzip the file
                            new UnCompress(
                                    Environment.getExternalStorageDirectory().getPath() + "/Facer/" + watchfaceID.replace("_tmp", "") + "/",
                                    Environment.getExternalStorageDirectory().getPath() + "/Facer/" + watchfaceID + ".zip",
                                    new UnCompress.OnCompleteListener() {
                                        @Override
                                        public void onComplete() {

                                            Log.d(FacerSyncBehavior.class.getSimpleName(), "UnCompress operation finished successfully for watchface data [" + watchfaceID + "], notifying pajandrums.");

                                            // Vibrate early if necessary
                                            if (shouldVibrateOnCompletion) {
                                                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                                v.vibrate(200);
                                            }
                                            
                                            final SharedPreferences sp = PreferenceManager
                                                    .getDefaultSharedPreferences(context);
                                            SharedPreferences.Editor editor = sp.edit();


                                            //Make sure that the previously stored/selected watchface ID is not "_tmp"
                                            editor.putString(
                                                    "selected_watchface",
                                                    watchfaceID
                                                            .replace("_tmp",
                                                                    ""))
                                                    .apply();

                                            // Get a safeguarded instance of the
                                            // selected watchface.
                                            LegacyWatchFaceData legacyData = new LegacyWatchFaceData(
                                                    watchfaceID.replace(
                                                            "_tmp", ""));
                                            // Use the instance to update the edit
                                            // date.
                                            legacyData.setEditTime();

                                            // Send a broadcast telling the background
                                            // service
                                            // to reload settings and watchfaceData if
                                            // it's
                                            // open
                                            Intent intent = new Intent(
                                                    "com.ralvevan.facerrel.RELOAD_WATCHFACE");
                                            // Sent only after the selection and edit time are
                                            // stored, so receivers reload with the new face.
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                            //Delete the old Data
                                            File oldData = new File(
                                                    Environment.getExternalStorageDirectory(),
                                                    "Facer/" + watchfaceID
                                                            + ".zip");
                                            // The zip is deleted only after a successful unpack;
                                            // on error it stays until the next sync cleans the
                                            // folder.
                                            oldData.delete();
                                        }

                                        @Override
                                        public void onError() {
                                            // Prepare analytics data for this error report
                                            JSONObject analyticsData = new JSONObject();
                                            try {
                                                analyticsData.put("AnalyticsEvent", ANALYTICS_ACTION_DECOMPRESION_ERROR);
                                                analyticsData.put("failureType", "Uncompress() Error");

                                            } catch (JSONException e) {
                                                // Just print the stack trace and continue;
                                                // analytics info is non-essential.
                                                e.printStackTrace();
                                            }

                                            // Send the analytics in this bundle to Facer, on a client of their
                                            // own: the task's client is disconnected when doInBackground ends,
                                            // before AnalyticsSync sends.
                                            GoogleApiClient analyticsClient = new GoogleApiClient.Builder(context)
                                                    .addApi(Wearable.API)
                                                    .build();
                                            analyticsClient.blockingConnect();
                                            AnalyticsSync analyticsSync = new AnalyticsSync(analyticsClient);
                                            analyticsSync.execute(analyticsData);
                                        }
                                    }
                            ).unzip();

                        } else {
                            //Insertion Failed -- notifying user
                            Log.w(FacerSyncBehavior.class.getSimpleName(), "Watchface Data [" + watchfaceID + "] could not be saved to disk; skipping.");
                            //alerting user
                            Intent confirmIntent = new Intent(context, ConfirmationActivity.class);
                            confirmIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, context.getString(R.string.storage_disabled_warning_dialog));
                            confirmIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
                            confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(confirmIntent);

                            //Logging the issue for analytics on the phone
                            JSONObject analyticsData = new JSONObject();
                            try {

                                analyticsData.put("AnalyticsEvent", ANALYTICS_ACTION_STORAGE_FAILURE);
                                analyticsData.put("failureReason", "InsertionProtocol Failed to write data to disk for watchface [" + watchfaceID + "]");

                                //Send the analytics off to be processed on the phone.
                                SendStringMessageOperation op = new SendStringMessageOperation(context, "/facer/ANALYTICS_STATE");
                                op.execute(analyticsData.toString());
                            } catch (Exception e) {
                                Log.w(getClass().getSimpleName(), "Encountered an exception while attempting to build analytics data; aborting, nothing will be sent.", e);
                            }

                            // Track the failure reason
                            synchronized (DecompressionTask.this) {
                                failureReason = "Could not save file to disk (Storage Permission may be Disabled)";
                                // Later failures overwrite this reason, so only the last recorded
                                // reason reaches analytics.
                                wasSuccessful = false;
                            }
                        }
                    } else {
                        Log.w(FacerSyncBehavior.class.getSimpleName(), "Received face data was null; skipping.");
                        wasSuccessful = false;
                    }
                }
            }
            else {
                // A call with no arguments is treated as an empty sync and reported as a failure.
                synchronized (DecompressionTask.this) {
                    failureReason = "DataMap was empty.";
                }
                wasSuccessful = false;
            }

            apiClient.disconnect();

            // Return the discovered success
            return wasSuccessful;
        }

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected synchronized void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param wasSuccessful The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(Boolean wasSuccessful) {
            super.onPostExecute(wasSuccessful);

            // If this was a failure, generate the analytics bundle and send
            if (!wasSuccessful) {
                /// Log the failure for analytics
                JSONObject analyticsData = new JSONObject();
                try {
                    analyticsData.put("AnalyticsEvent", ANALYTICS_ACTION_DECOMPRESION_ERROR);

                    // Check for an exception before checking general failure reason.
                    synchronized (DecompressionTask.this) {
                        if (exception != null) {
                            analyticsData.put("failureReason", exception.getClass().getSimpleName());
                            analyticsData.put("exceptionMessage", exception.getMessage());
                            Throwable causedBy = exception.getCause();
                            if (causedBy != null) {
                                analyticsData.put("causedByType", causedBy.getClass().getSimpleName());
                                analyticsData.put("causedByMessage", causedBy.getMessage());
                            }

                        } else {
                            analyticsData.put("failureReason", failureReason);
                        }
                    }

                } catch (JSONException e) {
                    Log.w(getClass().getSimpleName(), "Encountered an exception while attempting to build analytics data; aborting, nothing will be sent.", e);
                    // Returning here also skips the finish broadcast, so the spinner stays open if
                    // the analytics JSON cannot be built.
                    return;
                }

                // Send off this sync state
                SendMessageTask<String> messageTask = SendMessageTask.sendStringMessage(context, "/facer/ANALYTICS_STATE");
                messageTask.execute(analyticsData.toString());
            }

            // close the app
            Intent intent = new Intent(SyncActivity.ACTION_FINISH);
            intent.putExtra(SyncActivity.EXTRA_WAS_SUCCESSFUL, wasSuccessful);
            context.sendBroadcast(intent);
        }

        /**
         * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
         * {@link #doInBackground(Object[])} has finished.</p>
         *
         * @param result The result, if any, computed in
         *               {@link #doInBackground(Object[])}, can be null
         * @see #cancel(boolean)
         * @see #isCancelled()
         */
        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
        }

        /**
         * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
         * {@link #doInBackground(Object[])} has finished.</p>
         *
         * @see #onCancelled(Object)
         * @see #cancel(boolean)
         * @see #isCancelled()
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private static boolean isWithinDirectory(File directory, File target) {
            try {
                // The trailing separator stops a sibling such as "Facer2" from matching the
                // "Facer" prefix, and stops the base directory itself from passing.
                String basePath = directory.getCanonicalPath() + File.separator;
                return target.getCanonicalPath().startsWith(basePath);
            } catch (IOException e) {
                // An unresolvable path is treated as outside the directory.
                return false;
            }
        }

        public InputStream getAssetInputStream(GoogleApiClient googleApiClient, Asset asset) {
            if (googleApiClient == null || asset == null) {
                // Either argument being null throws, although the message mentions only the asset.
                throw new IllegalArgumentException("Asset must be non-null");
            }

            DataApi.GetFdForAssetResult result =
                    Wearable.DataApi.getFdForAsset(googleApiClient, asset).await();

            InputStream assetInputStream = result.getInputStream();

            return assetInputStream;
        }

    }
}
