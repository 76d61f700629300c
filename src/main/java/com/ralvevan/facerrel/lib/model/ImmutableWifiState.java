/*
 * Holds one integer level that only the constructor sets and returns it from the getter.
 */
package com.ralvevan.facerrel.lib.model;

public class ImmutableWifiState implements WifiState {

    private int level;

    public ImmutableWifiState(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return this.level;
    }
}
