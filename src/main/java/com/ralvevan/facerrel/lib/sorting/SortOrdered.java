package com.ralvevan.facerrel.lib.sorting;

/**
 * Interface indicating that an object may have a @SortOrder.
 */
public interface SortOrdered {

    /**
     * Returns this object's current @SortOrder
     *
     * @return This object's current @SortOrder
     */
    public SortOrder getSortOrder();

    /**
     * Sets this object's current @SortOrder to sortOrder
     */
    public void setSortOrder(SortOrder sortOrder);

}
