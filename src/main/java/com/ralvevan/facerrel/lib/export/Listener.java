/*
 * Callback interface with two notifications: one for being ready and one for a reset.
 */
package com.ralvevan.facerrel.lib.export;

public interface Listener {
    public void onReady();

    public void onReset();
}
