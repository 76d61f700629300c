/*
 * Describes a face's metadata only through getters, so every kind of face record can be shown by
 * the same code.
 */
package com.ralvevan.facerrel.lib.model;

import android.graphics.Bitmap;

import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;

import java.util.Date;
import java.util.List;

/**
 * A watch face's metadata: the server record, a face stored on the device, or a snapshot of either.
 */
public interface Watchface {

    String getId();

    String getBuild();

    int getBuildInt();

    long getCreated();

    Date getCreatedDate();

    Date getUpdatedDate();

    boolean isBeta();

    boolean isProtected();

    int getWatchType();

    String getStatus();

    String getDisplayTitle();

    String getDescription();

    String getUserId();

    List<String> getFeatures();

    String getFileUrl();

    /**
     * The preview is reachable two ways: as a Uri source and through a bitmap loader.
     */
    ImageSource getPreviewSource();

    ResourceLoader<Bitmap> getPreviewRenderer();

    int getPrimaryColor();

    int getPrimaryDarkColor();

    int getPrimaryLightColor();

    int getSecondaryColor();

    int getSecondaryDarkColor();

    int getSecondaryLightColor();

    String getGooglePlayId();

    boolean hasSecretKey();
}
