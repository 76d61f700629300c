/*
 * Implements WatchStyle with three values fixed at construction, so each getter always returns
 * what the constructor received.
 */
package com.ralvevan.facerrel.lib.model;

/**
 * A WatchStyle whose values are set only in the constructor.
 */
public class ImmutableWatchStyle implements WatchStyle {

    /**
     * Both positions are stored as given; no range is checked here.
     */
    private final int okGooglePosition;
    private final int statusBarPosition;
    private final boolean largePeekCards;

    public ImmutableWatchStyle(int okGooglePosition, int statusBarPosition, boolean largePeekCards) {
        this.okGooglePosition = okGooglePosition;
        this.statusBarPosition = statusBarPosition;
        this.largePeekCards = largePeekCards;
    }

    @Override
    public boolean hasLargePeekCards() {
        return largePeekCards;
    }

    @Override
    public int getOkGooglePosition() {
        return okGooglePosition;
    }

    @Override
    public int getStatusBarPosition() {
        return statusBarPosition;
    }
}
