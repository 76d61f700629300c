package com.ralvevan.facerrel.lib.model.store;

/**
 * A section of the store, used to group and order {@link CollectionInfo} objects.
 */
public interface StoreSection {

    /**
     * @return Returns the desired visual type for this section.
     */
    public String getVisual();

    /**
     * Values that getVisual is expected to return. Each one selects a different layout for the
     * section.
     */
    public static final String VISUAL_TYPE_LIST = "list";

    public static final String VISUAL_TYPE_HERO_IMAGE = "hero";

    public static final String VISUAL_TYPE_SUPER_HERO_IMAGE = "superhero";

    /**
     * @return Returns the key of this section, which the store sync matches against status values
     * (live, pre-live, etc.).
     */
    public String getSectionKey();

    /**
     * The pre-live value here is "preLive". StoreCollection uses "pre-live", so a status string
     * from one type will not match the constant on the other.
     */
    public static final String STATUS_LIVE = "live";
    public static final String STATUS_PRE_LIVE = "preLive";

    /**
     * @return Returns the unique ID for the section.
     */
    public String getId();

    /**
     * @return Returns the {@link CollectionInfo} object that this section points to.
     */
    public CollectionInfo getCollection();

    /**
     * Platform values. They equal StoreCollection's platform constants.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_IOS = "ios";
}
