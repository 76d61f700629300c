package com.ralvevan.facerrel.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class that handles providing a thread-safe incremental source for unique ID values. An example of when this is helpful is:
 * Adding a callback to an object when other similar ones are possible; to determine which callback handled which object in the event of a
 * delay or thread jump, a unique ID can be associated with an object and its callback.
 */
public class SequentialIdCounter {

    /**
     * The AtomicInteger counter for generating IDs.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Helper method that provides the next unique ID.
     *
     * @return An integer value representing the next available ID.
     */
    public static int nextId() {
        // Same behaviour as ThreadSafeIdCounter, but with its own counter, so IDs from the two
        // classes can collide.
        return counter.getAndIncrement();
    }
}
