package com.ralvevan.facerrel.ui.loaders;

/**
 * Enum defining identifiers for the top lists in the app.
 */
public enum TopListType {
    /**
     * Faces with no Google Play ID, or an empty one.
     */
    TOP_FREE,
    /**
     * Faces with a non-empty Google Play ID.
     */
    TOP_PREMIUM,
}
