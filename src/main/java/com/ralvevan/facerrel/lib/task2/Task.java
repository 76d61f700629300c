/*
 * A unit of work with no input or result, handed to a TaskSubmitter to run.
 */
package com.ralvevan.facerrel.lib.task2;

public interface Task {
    public void run();
}
