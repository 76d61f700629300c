package com.ralvevan.facerrel.lib.model.store;

/**
 * A section of the store, used to group and order {@link StoreCollection} objects.
 */
public interface StoreSection {

    /**
     * @return Returns the human-readable title associated with the section.
     */
    public String getName();

    /**
     * @return Returns the human-readable description associated with the section.
     */
    public String getDescription();

    /**
     * @return Returns the order in which this section should be shown to the user.
     */
    public int getOrder();

    /**
     * @return Returns the desired visual type for this section.
     */
    public String getVisualType();

    /**
     * Values that getVisualType is expected to return. Each one selects a different layout for the
     * section.
     */
    public static final String VISUAL_TYPE_LIST = "list";

    public static final String VISUAL_TYPE_HERO_IMAGE = "hero";

    public static final String VISUAL_TYPE_SUPER_HERO_IMAGE = "superhero";

    /**
     * @return Returns the status of this section. I.e. live, pre-live, etc.
     */
    public String getStatus();

    /**
     * The pre-live value here is "preLive". StoreCollection uses "pre-live", so a status string
     * from one type will not match the constant on the other.
     */
    public static final String STATUS_LIVE = "live";
    public static final String STATUS_PRE_LIVE = "preLive";

    /**
     * @return The created time.
     */
    public long getCreatedTime();

    /**
     * @return The last-updated time.
     */
    public long getLastUpdatedTime();

    /**
     * @return Returns the unique ID for the section.
     */
    public String getID();

    /**
     * @return Returns the {@link StoreCollection} object that this section points to.
     */
    public StoreCollection getTarget();

    /**
     * @return The platform that the section should be presented on; one of PLATFORM_ANDROID
     * or PLATFORM_IOS.
     */
    public String getPlatform();

    /**
     * Values returned by getPlatform. They equal StoreCollection's platform constants.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_IOS = "ios";
}
