package com.ralvevan.facerrel.lib.utils.interfaces;

/**
 * Sortable collections that display watch faces should implement this
 * interface, which provides methods for sorting the watch faces.
 */
public interface WatchfaceSortable {

    /**
     * Returns the current sort mode.
     *
     * @return The current sort mode.
     */
    SortMode getSortMode();

    /**
     * Sets the sort mode.
     *
     * @param sortMode The new sort mode.
     */
    void setSortMode(SortMode sortMode);

    /**
     * Enum used to specify sort mode for watch faces.
     */
    public enum SortMode {
        /**
         * Only the names are declared here; how each mode orders faces is decided by the
         * implementing collection, and NONE is the default to keep the incoming order.
         */
        NONE, ALPHABETICAL, USAGE, SYNC_COUNT_DESC, SYNC_COUNT_ASC, APPROVED_DESC, APPROVED_ASC, RECENT
    }
}
