/*
 * Accepts a Task to run; how and when it runs is up to the implementation.
 */
package com.ralvevan.facerrel.lib.task2;

public interface TaskSubmitter {
    void submit(final Task task);
}
