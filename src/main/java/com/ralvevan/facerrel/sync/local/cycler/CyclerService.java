package com.ralvevan.facerrel.sync.local.cycler;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ralvevan.facerrel.lib.core.services.util.SyncRequestOptions;
import com.ralvevan.facerrel.lib.f.TimeUnits;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.ralvevan.facerrel.sync.local.cycler.task.CycleSyncTask;
import com.ralvevan.facerrel.sync.local.cycler.task.DefaultExportLoaderFactory;
import com.ralvevan.facerrel.sync.local.cycler.task.ExportLoaderFactory;
import com.ralvevan.facerrel.sync.local.cycler.task.FallbackLoaderFactory;

import java.util.concurrent.TimeUnit;

/**
 * Service for processing intents related to syncing collections of watchfaces. Can be started and
 * stopped at will by dispatching an intent and providing it with a <em>CycleIDExtra</em> string
 * extra identifying the collection to sync.
 * <p/>
 * When started with a new id, any currently cycled collection will be stopped. When auto-cycled,
 * the service will load a watchface from the cycled collection and send it to the currently
 * active wearable(s).
 */
public class CyclerService extends IntentService {

    /**
     * Logging tag
     */
    private static final String LOG_TAG = CyclerService.class.getSimpleName();

    /**
     * TaskController that runs the collection cycling task.
     */
    protected static final FallbackLoaderFactory collectionTask = new FallbackLoaderFactory();
    /**
     * These controllers and factories are static, so they are shared by every service instance.
     * Each cycle intent reconfigures the matching factory before starting its controller.
     */
    protected static final TaskController<String, Void, Boolean> collectionExecutor = new TaskController<>(collectionTask);

    /**
     * TaskController that runs the author cycling task.
     */
    protected static final ExportLoaderFactory authorTask = new ExportLoaderFactory();
    protected static final TaskController<String, Void, Boolean> authorExecutor = new TaskController<>(authorTask);

    /**
     * TaskController that runs a CycleSyncTask.
     */
    protected static final CycleSyncTask watchboxTask = new CycleSyncTask();
    protected static final TaskController<Void, Void, Boolean> watchboxExecutor = new TaskController<>(watchboxTask);

    /**
     * TaskController that runs the designs cycling task.
     */
    protected static final DefaultExportLoaderFactory designsTask = new DefaultExportLoaderFactory();
    protected static final TaskController<String, Void, Boolean> designsExecutor = new TaskController<>(designsTask);

    /**
     * Creates the service, named after its logging tag.
     */
    public CyclerService() {
        // IntentService handles intents one at a time on a worker thread named after this tag, so
        // calls to onHandleIntent never overlap.
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Validate intent and instance fields.
        if ((intent != null) && (CyclerSettings.getInstance(this) != null)) {
            Log.w(CyclerService.class.getSimpleName(), "CyclerService recieved intent for action [" + intent.getAction() + "]");

            // Load the ID of collection to cycle through
            String id = null;
            // Without this extra the id stays null, and every start and cycle branch below then
            // does nothing.
            if (intent.hasExtra("CycleIDExtra")) {
                id = intent.getStringExtra("CycleIDExtra");
            }

            // Load interval from settings or intent extras
            long interval = CyclerSettings.getInstance(this).getInterval(CyclerSettings.DEFAULT_INTERVAL_UNIT);
            if (intent.hasExtra("CycleIntervalExtra")) {
                // The fallback is the settings value, expressed in
                // CyclerSettings.DEFAULT_INTERVAL_UNIT.
                interval = intent.getLongExtra("CycleIntervalExtra", interval);
            }

            // Load time unit from settings or intent extras
            TimeUnit timeUnit = CyclerSettings.DEFAULT_INTERVAL_UNIT;
            if (intent.hasExtra("CycleTimeUnitExtra")) {
                // If only the unit extra is given, the settings count is read in that unit. For
                // example, 15 with SECONDS means 15 seconds.
                timeUnit = TimeUnits.parseTimeUnit(intent.getStringExtra("CycleTimeUnitExtra"));
            }

            // If the intent is for starting cycling, start cycling our supplied collection.
            if ("CyclerService.ActionStartCyclingCollectionWatchfaces".equals(intent.getAction())) {
                if (id != null) {
                    this.startCyclingCollection(id, interval, timeUnit);
                }

                // If the intent is for starting cycling 'author' watchfaces,
                // start cycling our watchfaces by the author with 'id'.
            } else if ("CyclerService.ActionStartCyclingAuthorWatchfaces".equals(intent.getAction())) {
                if (id != null) {
                    // The suffix keeps author, watchbox and designs ids apart from a collection id
                    // with the same text. For example, "abc" becomes "abc:author". It is added
                    // only if it is not already present.
                    this.startCyclingAuthor(CyclerSettings.authorId(id), interval, timeUnit);
                }

                // If the intent is for starting cycling watchbox watchfaces, start
                // cycling all watchfaces in the user's watchbox.
            } else if ("CyclerService.ActionStartCyclingWatchboxWatchfaces".equals(intent.getAction())) {
                if (id != null) {
                    this.startCyclingWatchbox(CyclerSettings.watchboxId(id), interval, timeUnit);
                }

                // If the intent is for starting cycling 'designs' type watchfaces, start
                // cycling our Watchfaces matching the User ID given
            } else if (" CyclerService.ActionStartCyclingDesignsWatchfaces".equals(intent.getAction())) {
                if (id != null) {
                    this.startCyclingDesigns(CyclerSettings.designsId(id), interval, timeUnit);
                }

                // If the service isn't intended for changing collections, but rather to stop cycling,
                // stop cycling all collections.
            } else if ("CyclerService.ActionStopCycling".equals(intent.getAction())) {
                // Passing true clears the saved id first, and alarms are cancelled only if
                // something was being cycled.
                this.stopCycling(true);

                // If the service isn't intended for either changing collections or stopping cycling,
                // but rather to cycle the active watchface, then do the following...
            } else if ("CyclerService.ActionCycleCollectionWatchfaces".equals(intent.getAction())) {

                // If the current cycling ID does not match the ID supplied for this intent, then we
                // are currently expecting a different set of faces and need to ignore this intent.
                if ((id != null) && (this.cycleCollectionWatchface(id))) {

                    // Broadcast that a watchface was sent for syncing from the cycler.
                    Intent broadcast = new Intent("CyclerService.ActionEventWatchfaceCycled");
                    // The broadcast carries the id exactly as the alarm delivered it, including
                    // any suffix.
                    broadcast.putExtra("CycleIDExtra", id);
                    this.sendBroadcast(broadcast);
                }

                // If the service isn't intended for either changing collections or stopping cycling,
                // but rather to cycle the active watchface, then do the following...
            } else if ("CyclerService.ActionCycleAuthorWatchface".equals(intent.getAction())) {

                // If the current cycling ID does not match the ID supplied for this intent, then we
                // are currently expecting a different set of faces and need to ignore this intent.
                if ((id != null) && (this.cycleAuthorWatchface(id))) {

                    // Broadcast that a watchface was sent for syncing from the cycler.
                    Intent broadcast = new Intent("CyclerService.ActionEventWatchfaceCycled");
                    broadcast.putExtra("CycleIDExtra", id);
                    this.sendBroadcast(broadcast);
                }

                // If the service isn't intended for changing collections, stopping cycling, or
                // cycling an author's face, but rather to cycle the active watchbox face, then do
                // the following...
            } else if ("CyclerService.ActionCycleWatchboxWatchface".equals(intent.getAction())) {

                // If a watchbox ID was identified and succesfully loaded, broadcast an event to
                // indicate that cycling took place.
                if ((id != null) && (this.cycleWatchboxWatchface(id))) {

                    // Broadcast that a watchface was sent for syncing from the cycler.
                    Intent broadcast = new Intent("CyclerService.ActionEventWatchfaceCycled");
                    broadcast.putExtra("CycleIDExtra", id);
                    this.sendBroadcast(broadcast);
                }

                // If the service isn't intended for changing collections, stopping cycling, or
                // cycling any specific type of watchfaces, but rather to cycle the active design
                // created by the given user, then do the following...
            } else if ("CyclerService.ActionCycleDesignWatchface".equals(intent.getAction())) {

                // If the current cycling ID does not match the ID supplied for this intent, then we
                // are currently expecting a different set of faces and need to ignore this intent.
                if ((id != null) && (this.cycleDesignWatchface(id))) {

                    // Broadcast that a watchface was sent for syncing from the cycler.
                    Intent broadcast = new Intent("CyclerService.ActionEventWatchfaceCycled");
                    broadcast.putExtra("CycleIDExtra", id);
                    this.sendBroadcast(broadcast);
                }
            }
        }
    }

    /**
     * Executes the necessary logic for starting the scheduler. If cycling is currently taking place,
     * this will first cancel any recurring Service calls currently registered with the
     * AlarmManager for the sequence of events.
     * <p/>
     * This method will no-op if {@code null} is provided as an id value or a non-positive
     * interval or a null time unit.
     *
     * @param id       : The Collection id to start cycling through.
     * @param interval : The frequency to sync, in the given time unit.
     * @param timeUnit : The unit of time to use for the interval.
     */
    protected boolean startCyclingCollection(String id, long interval, TimeUnit timeUnit) {
        // The order matters. The settings record the new id and broadcast the change first. Then
        // stopCycling(false) cancels the alarms of every type without touching the settings. Only
        // then is the new repeating alarm set. If the cancel ran after the new alarm was set, it
        // would remove that alarm too. The first trigger comes one interval from now, for example
        // 15 minutes gives 900000 ms, and repeats follow at the same interval.
        boolean result = false;

        // Ensure we were provided an id
        if ((id != null) && (interval > 0) && (timeUnit != null)) {

            // Start cycling if we are not current cycling this Collection id.
            CyclerSettings settings = CyclerSettings.getInstance(this);
            // This else branch logs "already started" when the id is already cycling and also when
            // settings is null. An invalid id, interval or unit returns false without any log.
            if ((settings != null) && (!settings.isCycling(id))) {

                // Get the AlarmManager.
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

                // Set the new cycle ID. If we successfully set it, reset cycling to start.
                if (settings.startCycling(id, false)) {

                    // Clear the current state internally.
                    stopCycling(false);

                    // Create a repeating alarm using the AlarmManager to periodically launch the syncing service.
                    alarmManager.setInexactRepeating(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeUnit.toMillis(interval),
                            timeUnit.toMillis(interval), collectionPendingIntent(id));

                    Log.w(CyclerService.class.getSimpleName(), "Started cycling watchfaces for collection [" + id + "].");
                    result = true;
                }
            } else {
                Log.e(CyclerService.class.getSimpleName(), "Attempted to start cycling for ID [" + id + "], but ID was already started.");
            }
        }
        return result;
    }

    /**
     * Executes the necessary logic for starting the scheduler. If cycling is currently taking place,
     * this will first cancel any recurring Service calls currently registered with the
     * AlarmManager for the sequence of events.
     * <p/>
     * This method will no-op if {@code null} is provided as an id value or a non-positive
     * interval or a null time unit.
     *
     * @param id       : The author id to start cycling through.
     * @param interval : The frequency to sync, in the given time unit.
     * @param timeUnit : The unit of time to use for the interval.
     */
    protected boolean startCyclingAuthor(String id, long interval, TimeUnit timeUnit) {
        boolean result = false;

        // Ensure we were provided an id
        if ((id != null) && (interval > 0) && (timeUnit != null)) {

            // Start cycling if we are not current cycling this 'author' collection.
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (!settings.isCycling(id))) {

                // Get the AlarmManager.
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

                // Set the new cycle ID. If we successfully set it, reset cycling to start.
                if (settings.startCycling(id, false)) {

                    // Clear the current state internally.
                    stopCycling(false);

                    // Create a repeating alarm using the AlarmManager to periodically launch the syncing service.
                    alarmManager.setInexactRepeating(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeUnit.toMillis(interval),
                            timeUnit.toMillis(interval), authorPendingIntent(id));

                    Log.w(CyclerService.class.getSimpleName(), "Started cycling watchfaces for author [" + id + "].");
                    result = true;
                }
            } else {
                Log.e(CyclerService.class.getSimpleName(), "Attempted to start cycling for ID [" + id + "], but ID was already started.");
            }
        }
        return result;
    }

    /**
     * Executes the necessary logic for starting the scheduler. If cycling is currently taking place,
     * this will first cancel any recurring Service calls currently registered with the
     * AlarmManager for the sequence of events.
     * <p/>
     * This method will no-op if {@code null} is provided as an id value or a non-positive
     * interval or a null time unit.
     *
     * @param id       : The watchbox id to start cycling through.
     * @param interval : The frequency to sync, in the given time unit.
     * @param timeUnit : The unit of time to use for the interval.
     */
    protected boolean startCyclingWatchbox(String id, long interval, TimeUnit timeUnit) {
        boolean result = false;

        // Ensure we were provided an id
        if ((id != null) && (interval > 0) && (timeUnit != null)) {

            // Start cycling if we are not current cycling this watchbox.
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (!settings.isCycling(id))) {

                // Get the AlarmManager.
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

                // Set the new cycle ID. If we successfully set it, reset cycling to start.
                if (settings.startCycling(id, false)) {

                    // Clear the current state internally.
                    stopCycling(false);

                    // Create a repeating alarm using the AlarmManager to periodically launch the syncing service.
                    alarmManager.setInexactRepeating(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeUnit.toMillis(interval),
                            timeUnit.toMillis(interval), watchboxPendingIntent(id));

                    Log.w(CyclerService.class.getSimpleName(), "Started cycling watchfaces for watchbox of user [" + id + "].");
                    result = true;
                }
            } else {
                Log.e(CyclerService.class.getSimpleName(), "Attempted to start cycling for ID [" + id + "], but ID was already started.");
            }
        }
        return result;
    }

    /**
     * Executes the necessary logic for starting the scheduler using the given user ID to load
     * designs. If cycling is currently taking place, this will first cancel any recurring Service
     * calls currently registered with the AlarmManager for the sequence of events.
     * <p/>
     * This method will no-op if {@code null} is provided as an id value or a non-positive
     * interval or a null time unit.
     *
     * @param id       : The user id to start cycling through.
     * @param interval : The frequency to sync, in the given time unit.
     * @param timeUnit : The unit of time to use for the interval.
     */
    protected boolean startCyclingDesigns(String id, long interval, TimeUnit timeUnit) {
        boolean result = false;

        // Ensure we were provided an id
        if ((id != null) && (interval > 0) && (timeUnit != null)) {

            // Start cycling if we are not current cycling these designs.
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (!settings.isCycling(id))) {

                // Get the AlarmManager.
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

                // Set the new cycle ID. If we successfully set it, reset cycling to start.
                if (settings.startCycling(id, false)) {

                    // Clear the current state internally.
                    stopCycling(false);

                    // Create a repeating alarm using the AlarmManager to periodically launch the syncing service.
                    alarmManager.setInexactRepeating(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeUnit.toMillis(interval),
                            timeUnit.toMillis(interval), designsPendingIntent(id));

                    Log.w(CyclerService.class.getSimpleName(), "Started cycling watchfaces for MyDesigns of user [" + id + "].");
                    result = true;
                }
            } else {
                Log.e(CyclerService.class.getSimpleName(), "Attempted to start cycling for ID [" + id + "], but ID was already started.");
            }
        }
        return result;
    }

    /**
     * Cancels all recurring cycling alarms. If {@code sendBroadcast} is true, the cycling state in
     * the settings is cleared first, and alarms are only cancelled if an ID was being cycled.
     */
    protected boolean stopCycling(boolean sendBroadcast) {
        // With false, the settings are left alone and all alarms are always cancelled. The start
        // methods use this after they have already saved the new id.
        boolean result = false;

        // Clear the current state internally.
        if (!sendBroadcast || CyclerSettings.getInstance(this).stopCycling()) {

            // Initialize the AlarmManager.
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

            // Destroy the recurring pending Intents for all alarms.
            alarmManager.cancel(collectionPendingIntent(null));
            // The cancel matches on action and component and ignores extras, so an intent without
            // an id still cancels the alarm of this type whatever id it carried.
            alarmManager.cancel(authorPendingIntent(null));
            alarmManager.cancel(watchboxPendingIntent(null));
            alarmManager.cancel(designsPendingIntent(null));

            Log.w(CyclerService.class.getSimpleName(), "Stopped cycling all collections.");
            result = true;
        }
        return result;
    }

    /**
     * Loads a new watchface from the given Collection and sets it on the currently active
     * wearable, if the given id is currently being cycled.
     */
    protected boolean cycleCollectionWatchface(String id) {
        boolean result = false;

        // Validate the CollectionID
        if (id != null) {

            // Only perform the sync work if we are current cycling this CollectionID
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (settings.isCycling(id))) {

                // Create the sync options.
                SyncRequestOptions options = new SyncRequestOptions();
                // Cycling runs in the background, so no dialog is shown and there is no vibration
                // on completion.
                options.setShowSyncDialog(false);
                options.setVibrateOnCompletion(false);

                // Set the context and options on the asynchronous task to load the watchface.
                FallbackLoaderFactory task = collectionTask;
                // The shared factory has to be given a context and options before start, because
                // the task it creates reads them.
                task.setContext(this);
                task.setCallback(options);

                // Queue the task to run asynchronously.
                collectionExecutor.start(id);
                result = true;
            }
        }
        return result;
    }

    /**
     * Loads a new watchface by the given author and sets it on the currently active wearable, if
     * the given id is currently being cycled.
     */
    protected boolean cycleAuthorWatchface(String id) {
        boolean result = false;

        // Validate the CollectionID
        if (id != null) {

            // Only perform the sync work if we are current cycling this CollectionID
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (settings.isCycling(id))) {

                // Create the sync options.
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(false);
                options.setVibrateOnCompletion(false);

                // Set the context and options on the asynchronous task to load the watchface.
                ExportLoaderFactory task = authorTask;
                task.setContext(this);
                task.setCallback(options);

                // Queue the task to run asynchronously.
                authorExecutor.start(CyclerSettings.stripAuthor(id));
                // The suffix is removed so the loader receives the bare author id. For example,
                // "abc:author" becomes "abc".
                result = true;
            }
        }
        return result;
    }

    /**
     * Loads a new watchface from the user's watchbox and sets it on the currently active wearable,
     * if the given id is currently being cycled.
     *
     * @param id : The ID to load the watchface for.
     * @return true If the id was currently being cycled and the task has been queued to run.
     * False if no operation was started.
     */
    protected boolean cycleWatchboxWatchface(String id) {
        boolean result = false;

        // We're not using the params from this point forward, but we want to make sure the caller
        // is expecting us from a valid watchbox before we do any cycling.
        if (id != null) {

            // Only perform the sync work if we are current cycling this CollectionID
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (settings.isCycling(id))) {

                // Create the sync options.
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(false);
                options.setVibrateOnCompletion(false);

                // Set the context and options on the asynchronous task to load the watchface.
                CycleSyncTask task = watchboxTask;
                task.setContext(this);
                task.setCycleOptions(options);

                // Queue the task to run asynchronously.
                watchboxExecutor.start();
                result = true;
            }
        }
        return result;
    }

    /**
     * Loads a new watchface from the given user's designs and sets it on the currently active
     * wearable, if the given id is currently being cycled.
     */
    protected boolean cycleDesignWatchface(String id) {
        boolean result = false;

        // Validate the params.
        if (id != null) {
            // Only perform the sync work if we are current cycling this CollectionID
            CyclerSettings settings = CyclerSettings.getInstance(this);
            if ((settings != null) && (settings.isCycling(id))) {
                // Create the sync options.
                SyncRequestOptions options = new SyncRequestOptions();
                options.setShowSyncDialog(false);
                options.setVibrateOnCompletion(false);

                // Set the context and options on the asynchronous task to load the watchface.
                DefaultExportLoaderFactory task = designsTask;
                task.setContext(this);
                task.setCallback(options);

                // Queue the task to run asynchronously.
                designsExecutor.start(CyclerSettings.stripDesigns(id));
                result = true;
            }
        }
        return result;
    }

    /**
     * Helper method that builds and returns the basic pending intent for collection cycling.
     *
     * @return The pending intent.
     */
    protected PendingIntent collectionPendingIntent(String id) {
        Intent intent = collectionIntent();
        if (id != null) {
            intent.putExtra("CycleIDExtra", id);
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT means there is one PendingIntent per
        // action. A new id replaces the extras of the existing one instead of adding a second.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Helper method that builds and returns the basic intent for collection cycling.
     *
     * @return The intent.
     */
    protected Intent collectionIntent() {
        // The explicit component and the fixed action are what cancel matches on when stopCycling
        // runs.
        Intent intent = new Intent(getApplicationContext(), CyclerService.class);
        intent.setAction("CyclerService.ActionCycleCollectionWatchfaces");
        return intent;
    }

    /**
     * Helper method that builds and returns the basic pending intent for author cycling.
     *
     * @return The pending intent.
     */
    protected PendingIntent authorPendingIntent(String id) {
        Intent intent = authorIntent();
        if (id != null) {
            intent.putExtra("CycleIDExtra", id);
        }
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Helper method that builds and returns the basic intent for author cycling.
     *
     * @return The intent.
     */
    protected Intent authorIntent() {
        Intent intent = new Intent(getApplicationContext(), CyclerService.class);
        intent.setAction("CyclerService.ActionCycleAuthorWatchface");
        return intent;
    }

    /**
     * Helper method that builds and returns the basic pending intent for watchbox cycling.
     *
     * @return The pending intent.
     */
    protected PendingIntent watchboxPendingIntent(String id) {
        Intent intent = watchboxIntent();
        if (id != null) {
            intent.putExtra("CycleIDExtra", id);
        }
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Helper method that builds and returns the basic intent for watchbox cycling.
     *
     * @return The intent.
     */
    protected Intent watchboxIntent() {
        Intent intent = new Intent(getApplicationContext(), CyclerService.class);
        intent.setAction("CyclerService.ActionCycleWatchboxWatchface");
        return intent;
    }

    /**
     * Factory method for returning a properly configured pending intent for cycling designs.
     *
     * @param userId : The identifier of the user to load designs for.
     * @return A new PendingIntent configured for cycling the designs of the given User ID.
     */
    protected PendingIntent designsPendingIntent(String userId) {
        Intent intent = designsIntent();
        if (userId != null) {
            intent.putExtra("CycleIDExtra", userId);
        }
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Factory method for creating a proper Intent for cycling designs.
     *
     * @return An Intent configured for cycling designs.
     */
    protected Intent designsIntent() {
        Intent intent = new Intent(this.getApplicationContext(), CyclerService.class);
        intent.setAction("CyclerService.ActionCycleDesignWatchface");
        return intent;
    }

}
