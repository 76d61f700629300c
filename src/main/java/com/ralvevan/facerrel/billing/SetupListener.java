/*
 * Receives the result of billing setup when it finishes.
 */
package com.ralvevan.facerrel.billing;

public interface SetupListener {
    void onSetupFinished(IabResult result);
}
