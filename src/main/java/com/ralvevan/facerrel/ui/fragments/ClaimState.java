package com.ralvevan.facerrel.ui.fragments;

/**
 * The stages a watchface's purchase and sync flow can be in.
 */
public enum ClaimState {

    /**
     * No claim flow is running.
     */
    INACTIVE,

    SYNC,

    PURCHASE

}
