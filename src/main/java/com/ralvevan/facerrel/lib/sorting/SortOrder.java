package com.ralvevan.facerrel.lib.sorting;

/**
 * An enum representing a variety of possible SortOrders for collections or lists within the
 * Facer system.
 */
public enum SortOrder {

    /**
     * NONE leaves a collection in whatever order it already has; it is the only value that asks
     * for no reordering.
     */
    NONE,

    ALPHABETICAL,

    USAGE,

    SYNC_COUNT_DESC,

    SYNC_COUNT_ASC,

    APPROVED_DESC,

    APPROVED_ASC,

    RECENT;

}
