/*
 * Holds one watchface's metadata as built by WatchfaceFactory.parseJson and parseLegacyJson, and
 * exposes it through the WatchfaceModel getters. Every field is set once in the constructor and no
 * method here changes it, so each getter simply returns what the factory passed in. Two parse
 * paths fill the same fields differently: for example, the legacy path stores an empty status and
 * file, and null dates when timestamps are missing.
 */
package com.ralvevan.facerrel.model.watchface;

import android.graphics.Bitmap;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;
import com.ralvevan.facerrel.model.WatchfaceModel;

import java.util.Date;
import java.util.List;

public class WatchfaceInfo implements WatchfaceModel {

    /**
     * The factory's non-legacy path picks the first available of a cached preview.png, a preview
     * extracted from the data file, or the JSON "preview" URL. The legacy path always points at
     * the cached preview.png.
     */
    private ImageSource preview;
    private boolean protectedFlag;
    private String build;
    private List<String> features;
    /**
     * Raw millisecond value kept apart from createdAt. In the legacy path both come from
     * "created_at", and createdAt is null when that value is 0 or missing.
     */
    private long created;
    private Date createdAt;
    private String description;
    private String user;
    /**
     * Comes from the JSON "lock" key, is false when that key is absent, and is reported by
     * hasSecretKey.
     */
    private boolean locked;
    private int secondaryLightColor;
    private boolean beta;
    private int secondaryColor;
    private String title;
    /**
     * Null for legacy JSON whose "edited_at" is missing or not positive, so callers of
     * getUpdatedDate must handle null.
     */
    private Date updatedAt;
    /**
     * All six color ints come from factory parsing. With the non-legacy parser, a missing key
     * gives ColorUtils.BLACK and a value that cannot be read gives 0.
     */
    private int primaryColor;
    private String status;
    private String id;
    private int primaryLightColor;
    private int secondaryDarkColor;
    private int watchType;
    private int primaryDarkColor;
    /**
     * Empty string for every legacy-parsed face.
     */
    private String file;
    private int buildInt;
    /**
     * Never assigned anywhere in this class, so getPreviewRenderer always returns null here.
     */
    private ResourceLoader<Bitmap> renderedBitmap = null;

    /**
     * Stores each argument as given, with no null checks or copies. The features list is kept by
     * reference, so later changes by the caller show through getFeatures.
     */
    public WatchfaceInfo(String id, String build, int buildInt, long created, Date createdAt,
                         Date updatedAt, boolean beta, boolean isProtected, int watchType,
                         String status, String title, String description, String user,
                         List<String> features, String file, ImageSource preview,
                         int primaryColor, int primaryDarkColor, int primaryLightColor,
                         int secondaryColor, int secondaryDarkColor, int secondaryLightColor, boolean locked) {
        this.id = id;
        this.build = build;
        this.buildInt = buildInt;
        this.created = created;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.beta = beta;
        this.protectedFlag = isProtected;
        this.watchType = watchType;
        this.status = status;
        this.title = title;
        this.description = description;
        this.user = user;
        this.features = features;
        this.file = file;
        this.preview = preview;
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
        this.primaryLightColor = primaryLightColor;
        this.secondaryColor = secondaryColor;
        this.secondaryDarkColor = secondaryDarkColor;
        this.secondaryLightColor = secondaryLightColor;
        this.locked = locked;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getBuild() {
        return this.build;
    }

    @Override
    public int getBuildInt() {
        return this.buildInt;
    }

    @Override
    public long getCreated() {
        return this.created;
    }

    @Override
    public Date getCreatedDate() {
        return this.createdAt;
    }

    @Override
    public Date getUpdatedDate() {
        return this.updatedAt;
    }

    @Override
    public boolean isBeta() {
        return this.beta;
    }

    @Override
    public boolean isProtected() {
        return this.protectedFlag;
    }

    @Override
    public int getWatchType() {
        return this.watchType;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    @Override
    public String getDisplayTitle() {
        return this.title;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getUserId() {
        return this.user;
    }

    @Override
    public List<String> getFeatures() {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // object's state.
        return this.features;
    }

    @Override
    public String getFileUrl() {
        return this.file;
    }

    @Override
    public ImageSource getPreviewSource() {
        return this.preview;
    }

    @Override
    public ResourceLoader<Bitmap> getPreviewRenderer() {
        return this.renderedBitmap;
    }

    @Override
    public int getPrimaryColor() {
        return this.primaryColor;
    }

    @Override
    public int getPrimaryDarkColor() {
        return this.primaryDarkColor;
    }

    @Override
    public int getPrimaryLightColor() {
        return this.primaryLightColor;
    }

    @Override
    public int getSecondaryColor() {
        return this.secondaryColor;
    }

    @Override
    public int getSecondaryDarkColor() {
        return this.secondaryDarkColor;
    }

    @Override
    public int getSecondaryLightColor() {
        return this.secondaryLightColor;
    }

    /**
     * Not an interface override, and it returns null for every instance.
     */
    public String getUrl() {
        return null;
    }

    /**
     * A stored face's metadata holds no store id.
     */
    @Override
    public String getGooglePlayId() {
        return null;
    }

    @Override
    public boolean hasSecretKey() {
        // The locked flag is exposed under this name. For example, JSON containing "lock": true
        // makes this return true.
        return this.locked;
    }
}
