/*
 * Supplies TaskController with a new CallbackTask on each start; returning null makes start return
 * false.
 */
package com.ralvevan.facerrel.lib.task2;

public interface TaskFactory<I, U, O> {

    /**
     * Creates a CallbackTask with typed arguments.
     * @return the newly created Task.
     */
    CallbackTask<I, U, O> createTask();
}
