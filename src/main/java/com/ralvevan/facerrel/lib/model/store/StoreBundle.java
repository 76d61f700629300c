package com.ralvevan.facerrel.lib.model.store;

import com.ralvevan.facerrel.lib.model.Watchface;

import java.util.List;

/**
 * Read-only view of a store bundle. It has two IDs, getID and getStoreID, and they are separate
 * values, so a caller has to pick the one its lookup expects.
 */
public interface StoreBundle {

    /**
     * @return The ID of the bundle.
     */
    public String getID();

    /**
     * @return The ID of the bundle in the store.
     */
    public String getStoreID();

    /**
     * @return The name of the bundle.
     */
    public String getName();

    /**
     * @return The description of the bundle.
     */
    public String getDescription();

    /**
     * @return A list of the watchfaces in this bundle.
     */
    public List<Watchface> getWatchfaces();

    /**
     * @return The last-updated time.
     */
    public long getLastUpdatedTime();

    /**
     * @return The created time.
     */
    public long getCreatedTime();
}
