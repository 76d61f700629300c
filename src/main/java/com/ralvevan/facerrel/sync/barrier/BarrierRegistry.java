package com.ralvevan.facerrel.sync.barrier;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for collecting together named barriers in one place.
 */
public class BarrierRegistry {

    // Synchronization barriers
    private static final SyncBarrier startBarrier = new SyncBarrier();
    /**
     * Each barrier below is a single static instance shared by every caller in the process, so
     * listeners added through one getter are seen by all users of that getter.
     */
    private static final SyncBarrier stopBarrier = new SyncBarrier();
    private static final SyncBarrier idleBarrier = new SyncBarrier();
    private static final SyncBarrier readyBarrier = new SyncBarrier();
    private static final SyncBarrier doneBarrier = new SyncBarrier();
    private static final SyncBarrier resetBarrier = new SyncBarrier();
    private static final SyncBarrier pauseBarrier = new SyncBarrier();
    private static final SyncBarrier resumeBarrier = new SyncBarrier();
    private static final SyncBarrier finishBarrier = new SyncBarrier();
    /**
     * The three maps are separate namespaces: the same string used as a name, a tag and a key
     * yields three distinct barriers.
     */
    private static final Map<String, SyncBarrier> barriersByName = new HashMap<>();
    private static final Map<String, SyncBarrier> barriersByTag = new HashMap<>();
    private static final Map<String, SyncBarrier> barriersByKey = new HashMap<>();

    /**
     * @return The 'start' SyncBarrier.
     */
    public static SyncBarrier getStartBarrier() {
        return startBarrier;
    }

    /**
     * @return The 'stop' SyncBarrier.
     */
    public static SyncBarrier getStopBarrier() {
        return stopBarrier;
    }

    /**
     * @return The 'idle' SyncBarrier.
     */
    public static SyncBarrier getIdleBarrier() {
        return idleBarrier;
    }

    /**
     * @return The 'ready' SyncBarrier.
     */
    public static SyncBarrier getReadyBarrier() {
        return readyBarrier;
    }

    /**
     * @return The 'reset' SyncBarrier.
     */
    public static SyncBarrier getResetBarrier() {
        return resetBarrier;
    }

    /**
     * @return The same barrier as {@link #getIdleBarrier()}.
     */
    public static SyncBarrier getSharedIdleBarrier() {
        // Returns idleBarrier itself, so listeners and triggers on the shared idle barrier and on
        // the idle barrier are the same object.
        return idleBarrier;
    }
    /**
     * @return The 'resume' SyncBarrier.
     */
    public static SyncBarrier getResumeBarrier() { return resumeBarrier; }

    /**
     * @return The 'finish' SyncBarrier.
     */
    public static SyncBarrier getFinishBarrier() { return finishBarrier; }

    /**
     * Accessor for the SyncBarrier mapped to the provided name. If there is no barrier
     * mapped to the provided name, a new synchronization barrier is inserted with the provided key
     * and returned.
     *
     * @param name The name of the barrier in the map.
     * @return The SyncBarrier mapped to the provided key.
     */
    public synchronized static SyncBarrier getNamedBarrier(final String name) {

        // The check and the insert run under the class lock, so two threads asking for a new name
        // get the same barrier. Entries are never removed, so each distinct name keeps its barrier
        // for the life of the process.
        if (!barriersByName.containsKey(name)) {

            // Register a barrier for this key before returning it.
            barriersByName.put(name, new SyncBarrier());

        }

        return barriersByName.get(name);

    }

    /**
     * Accessor for the SyncBarrier mapped to the provided tag. If there is no barrier
     * mapped to the provided tag, a new synchronization barrier is inserted with the provided key
     * and returned.
     *
     * @param tag The tag of the barrier in the map.
     * @return The SyncBarrier mapped to the provided key.
     */
    public synchronized static SyncBarrier getTaggedBarrier(String tag) {

        // Same get-or-create rule as getNamedBarrier, applied to the tag map.
        if (!barriersByTag.containsKey(tag)) {

            // Register a barrier for this tag before returning it.
            barriersByTag.put(tag, new SyncBarrier());

        }

        return barriersByTag.get(tag);

    }

    /**
     * Accessor for the SyncBarrier mapped to the provided key. If there is no barrier
     * mapped to the provided key, a new synchronization barrier is inserted with the provided key
     * and returned.
     *
     * @param key The key of the barrier in the map.
     * @return The SyncBarrier mapped to the provided key.
     */
    public synchronized static SyncBarrier getKeyedBarrier(final String key) {

        // Same get-or-create rule as getNamedBarrier, applied to the key map.
        if (!barriersByKey.containsKey(key)) {

            // Register a barrier for this key before returning it.
            barriersByKey.put(key, new SyncBarrier());

        }

        return barriersByKey.get(key);

    }

}
