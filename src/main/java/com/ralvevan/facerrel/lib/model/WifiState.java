/*
 * Contract exposing a single integer level value to readers.
 */
package com.ralvevan.facerrel.lib.model;

public interface WifiState {

    public int getLevel();

}
