/*
 * Holds two executors for the whole process, created once when the class loads: one runs jobs one
 * after another on a single worker thread, and the other creates threads as needed and reuses idle
 * ones.
 */
package com.ralvevan.facerrel.lib.task2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {

    private static final Executor serialExecutor = Executors.newSingleThreadExecutor();
    private static final Executor cachedExecutor = Executors.newCachedThreadPool();

    /**
     * Returns an executor that ensures all jobs are performed serially.
     */
    public static synchronized Executor getSerialExecutor() {
        return serialExecutor;
    }

    /**
     * Returns an executor that ensures all jobs are performed simultaneously, and without
     * constraint.
     */
    public static synchronized Executor getCachedExecutor() {
        return cachedExecutor;
    }

}
