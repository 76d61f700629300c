/*
 * Callback interface with one no-argument action method.
 */
package com.ralvevan.facerrel.ui.views;

/**
 * A single action to run on demand.
 */
public interface ActionCallback {
    void onAction();
}
