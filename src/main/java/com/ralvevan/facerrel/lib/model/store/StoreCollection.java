package com.ralvevan.facerrel.lib.model.store;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface;

import java.util.List;

/**
 * A shared interface to represent a collection of watchfaces that can be presented to a user.
 */
public interface StoreCollection {

    /* Intent extra used to pass the ID of a specific collection. */
    public static final String COLLECTION_ID_EXTRA = "StoreCollectionID";

    /**
     * @return The ID of the collection.
     */
    public String getID();

    /**
     * @return The name of the collection.
     */
    public String getName();

    /**
     * @return The description of the collection.
     */
    public String getDescription();

    /**
     * @return A list of the watchfaces in this collection.
     */
    public List<? extends Watchface> getWatchfaces();

    /**
     * @return A list of the bundles in this collection.
     */
    public List<? extends StoreBundle> getBundles();

    /**
     * @return The last-updated time.
     */
    public long getLastUpdatedTime();

    /**
     * @return The created time.
     */
    public long getCreatedTime();

    /**
     * @return The status of the collection - i.e. "live" or "pre-live".
     */
    public String getStatus();

    /**
     * Values returned by getStatus. The pre-live value here is "pre-live". StoreSection spells its
     * own value "preLive", so the two constants cannot be compared with each other.
     */
    public static final String STATUS_LIVE = "live";
    public static final String STATUS_PRE_LIVE = "pre-live";

    /**
     * @return An ImageSource indicating the cover image that can be used to represent the whole
     * collection.
     */
    public ImageSource getImage();

    /**
     * @return The platform that the collection should be presented on; one of PLATFORM_ANDROID
     * or PLATFORM_IOS.
     */
    public String getPlatform();

    /**
     * Values returned by getPlatform. These match StoreSection's platform strings letter for
     * letter.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_IOS = "ios";
}
