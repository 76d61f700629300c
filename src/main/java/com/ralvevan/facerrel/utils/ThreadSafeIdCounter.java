package com.ralvevan.facerrel.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class that handles providing a thread-safe incremental source for unique ID values. An example of when this is helpful is:
 * Adding a callback to an object when other similar ones are possible; to determine which callback handled which object in the event of a
 * delay or thread jump, a unique ID can be associated with an object and its callback.
 * This ID is NOT stored via preferences, and thus resets for every app load.
 */
public class ThreadSafeIdCounter {

    /**
     * The incremental, thread-safe counter for generating IDs.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Helper method that provides the next unique ID.
     *
     * @return An integer value representing the next available ID.
     */
    public static int nextId() {
        // The IDs start at 0 and are unique only within one process run, because the counter lives
        // in a static field. After 2^31 calls getAndIncrement wraps to negative values.
        return counter.getAndIncrement();
    }
}
