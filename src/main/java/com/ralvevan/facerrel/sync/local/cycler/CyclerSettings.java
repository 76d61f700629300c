package com.ralvevan.facerrel.sync.local.cycler;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.lib.prefs.LongPreference;
import com.ralvevan.facerrel.lib.prefs.StringPreference;

import java.util.concurrent.TimeUnit;

/**
 * Utility class that is responsible for accessing and mutating current cycling settings from
 * various components of the application. Provides a custom abstraction on SharedPreferences for
 * easier access.
 */
public class CyclerSettings {

    /**
     * Time unit in which the cycling interval is stored.
     */
    public static final TimeUnit DEFAULT_INTERVAL_UNIT = TimeUnit.MINUTES;

    /**
     * Valid context for this class to access various system-level services with.
     */
    private final Context context;

    /**
     * StringPreference object that wraps the current collection being cycled through, if any is
     * present. If no collection is currently being cycled through, this preference will be null.
     */
    private final StringPreference cycleIdPreference;

    /**
     * LongPreference object that wraps the time interval to use for cycling. If unset, a default of
     * 15 {@link CyclerSettings#DEFAULT_INTERVAL_UNIT} is used.
     * <p/>
     * When reading and writing through this preference, time units are implicitly converted to and
     * from the
     * {@link CyclerSettings#DEFAULT_INTERVAL_UNIT}.
     */
    private final LongPreference intervalPreference;

    /**
     * The singleton instance of {@link CyclerSettings}.
     */
    public static CyclerSettings instance = null;

    /**
     * Retrieves an instance of {@link CyclerSettings} that has been created with a valid Context.
     *
     * @param context : The Context used for creating the {@link CyclerSettings} instance.
     * @return The singleton instance of this class.
     */
    public synchronized static CyclerSettings getInstance(Context context) {
        // Created once, holding the application context. Contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new CyclerSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Private constructor for this singleton class.
     *
     * @param context : The Context used for creating the {@link CyclerSettings} instance.
     */
    private CyclerSettings(Context context) {
        // Store the context for this instance.
        this.context = context;

        // Initialize the StringPreference and LongPreference used for accessing cycling state.
        this.cycleIdPreference = new StringPreference(context, "CycleIDPreference");
        // The interval is always stored as a count of minutes.
        this.intervalPreference = new LongPreference(context, "CycleIntervalMinutesPreference");
    }

    /**
     * @param timeUnit : The TimeUnit to return the interval value with.
     * @return The time interval for cycling, in the given TimeUnit.
     */
    public synchronized long getInterval(TimeUnit timeUnit) {
        long result = 0;

        // If the input is valid, shift the default interval to the supplied time unit and return
        // the result.
        if (timeUnit != null) {

            // Convert the default interval to the given time unit.
            long defaultVal = timeUnit.convert(DEFAULT_INTERVAL_UNIT.convert(15, DEFAULT_INTERVAL_UNIT), DEFAULT_INTERVAL_UNIT);

            // Load the current interval from the preference, using the default if no override is
            // present. Then shift out to the supplied time unit.
            Long currentVal = (Long) this.intervalPreference.get();
            // A stored value converts the same way, so 90 stored minutes read in HOURS gives 1.
            result = (currentVal != null) ?
                    timeUnit.convert(currentVal, TimeUnit.MINUTES) :
                    defaultVal;
        }
        return result;
    }

    /**
     * Sets the current cycling interval override to the given value and time unit, after shifting to
     * the default interval of {@link CyclerSettings#DEFAULT_INTERVAL_UNIT}. If null is provided as
     * {@code timeUnit}, this will no-op.
     *
     * @param interval The interval.
     * @param timeUnit The TimeUnit for the interval.
     */
    public synchronized void setInterval(long interval, TimeUnit timeUnit) {

        // If the input is non-null, shift forward to the default interval and update the
        // LongPreference.
        if (timeUnit != null) {
            // Shift the input forward to the default interval unit.
            long shiftedVal = TimeUnit.MINUTES.convert(interval, timeUnit);

            // Update the interval override.
            this.intervalPreference.set(shiftedVal);
        }
    }

    /**
     * @param id : The ID to check.
     * @return True if the current settings preferences indicate that this Collection is currently
     * being cycled through. False otherwise.
     */
    public synchronized boolean isCycling(String id) {

        // If we weren't supplied a valid id, return false.
        if ((id == null) || ("".equals(id))) {
            // A null or empty id never counts as cycling.
            return false;
        }

        // If the ID currently saved by the preferences matches the given ID, this collection is
        // currently being cycled through.
        String existingCycleId = (String) this.cycleIdPreference.get();
        return ((existingCycleId != null) && (existingCycleId.equals(id)));
    }

    /**
     * @return The id for the currently cycling collection, if one exists. This may be null.
     */
    public synchronized String getCycleId() {
        return (String) this.cycleIdPreference.get();
    }

    /**
     * Starts cycling through the results of the given collection.
     * <p/>
     * If the current CollectionID being cycled is currently set to the given {@code id} and
     * {@code restart} is false, then no operation will be performed and the method will return
     * {@code false}.
     * <p/>
     * If another Collection is currently being cycled through, it will automatically be replaced by
     * {@code id}.
     * <p/>
     * If a null or empty {@code id} is supplied, the method will abort and return {@code false}
     * automatically.
     *
     * @param id      : The Collection id to start cycling through.
     * @param restart : If true, then an active collection will be restarted even if it matches the
     *                provided id. If false, then a collection is NOT restarted if it matches the
     *                provided id.
     * @return True If this method call resulted in a new ID being started. False otherwise.
     */
    synchronized boolean startCycling(String id, boolean restart) {
        boolean result = false;

        // If we weren't supplied a valid id, abort.
        if ((id != null) && !"".equals(id)) {

            // Only operate on the supplied id if we're not currently cycling it, or if we're
            // restarting.
            String existingCycleId = (String) this.cycleIdPreference.get();
            // With no current id, the new id is saved and announced. A different id, or the same
            // id with restart set, replaces the current one. The same id without restart does
            // nothing and returns false.
            if (existingCycleId == null) {

                // Nothing is currently being cycled; set and broadcast the supplied id.
                this.cycleIdPreference.set(id);
                this.broadcastStarted(id);
                result = true;

            } else if ((!existingCycleId.equals(id)) || (restart)) {

                // An id was already cycling, and has to be stopped before we can start
                // a new id. Save the new cycle ID and broadcast it.
                this.broadcastStopped(existingCycleId, true);
                // The stop broadcast goes out before the new id is saved and carries startingNew
                // true, so receivers know a start follows immediately.
                this.cycleIdPreference.set(id);
                this.broadcastStarted(id);
                result = true;
            }
        }

        // Return the result.
        return result;
    }

    /**
     * Stops cycling through the currently cycling collection, if one exists, and broadcasts that
     * it was stopped. If no Collection is currently being cycled through, then this method will
     * return false. Otherwise it will return true.
     *
     * @return true If an id was successfully stopped. False if there was no currently cycling id.
     */
    synchronized boolean stopCycling() {
        boolean result = false;

        String existingCycleId = (String) this.cycleIdPreference.get();
        if (existingCycleId != null) {
            // The id is cleared before the broadcast, so a receiver that reads the settings sees
            // that nothing is cycling.
            this.cycleIdPreference.set(null);
            this.broadcastStopped(existingCycleId, false);
            result = true;
        }
        return result;
    }

    /**
     * Broadcasts an event that a new CollectionID has begun being cycled. Used by various
     * components to update their contents.
     *
     * @param id : The ID.
     */
    protected void broadcastStarted(String id) {
        // Dispatch an event indicating that the given collection has started cycling.
        Intent broadcast = new Intent("CyclerService.StartedCycling");
        broadcast.putExtra("CycleIDExtra", id);
        // This uses the application context stored at creation.
        this.context.sendBroadcast(broadcast);
    }

    /**
     * Broadcasts an event that a CollectionID that was previously being cycled has been stopped.
     * Used by various components to update their contents.
     *
     * @param oldId       : The old CollectionID that is being stopped.
     * @param startingNew : True if this call is telling the UI that a NEW collectionID is starting
     *                    immediately. False if this call is informing the UI that no new CollectionID
     *                    is starting immediately.
     */
    protected void broadcastStopped(String oldId, boolean startingNew) {
        // Dispatch an event indicating that the old collection has stopped cycling.
        Intent broadcast = new Intent("CyclerService.StoppedCycling");
        broadcast.putExtra("CycleIDExtra", oldId);
        broadcast.putExtra("IsStartingNewCycleExtra", startingNew);
        this.context.sendBroadcast(broadcast);
    }

    /**
     * Helper to append an author field onto a collectionID. NULL-SAFE.
     *
     * @param id The ID.
     * @return The ID with the author suffix appended, or null.
     */
    public static String authorId(String id) {
        // The check looks for ":author" anywhere in the id, so calling this twice gives the same
        // result as calling it once.
        return ((id != null) && (!id.contains(":author"))) ?
                id + ":author" :
                id;
    }

    /**
     * Helper to strip the author field off of a collectionID, if present. NULL-SAFE.
     *
     * @param id The ID.
     * @return The ID with the author suffix stripped, or null.
     */
    public static String stripAuthor(String id) {
        // Every occurrence of ":author" is removed, not just a trailing one. For example,
        // "a:authorb:author" becomes "ab".
        return (id != null) ? id.replace(":author", "") : null;
    }

    /**
     * Helper to append a watchbox field onto a collectionID. NULL-SAFE.
     *
     * @param id The ID.
     * @return The ID with the watchbox suffix appended, or null.
     */
    public static String watchboxId(String id) {
        return ((id != null) && (!id.contains(":watchbox"))) ?
                id + ":watchbox" :
                id;
    }

    /**
     * Helper to append a designs field onto a collectionID. NULL-SAFE.
     *
     * @param id The ID.
     * @return The ID with the designs suffix appended, or null.
     */
    public static String designsId(String id) {
        return ((id != null) && (!id.contains(":designs"))) ?
                id + ":designs" :
                id;
    }

    /**
     * Helper to strip the designs suffix from a collectionID. NULL-SAFE.
     *
     * @param id The ID.
     * @return The ID with the designs suffix stripped, or null.
     */
    public static String stripDesigns(String id) {
        // Every occurrence of ":designs" is removed. For example, "u1:designs" becomes "u1".
        return (id != null) ? id.replace(":designs", "") : null;
    }
}
