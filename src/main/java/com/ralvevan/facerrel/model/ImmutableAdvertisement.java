/*
 * Copies every field of an Advertisement at construction, writes those fields to a Parcel, and
 * reads them back through the Parcel constructor. The field order in writeToParcel and the Parcel
 * constructor must match exactly, or values land in the wrong fields.
 */
package com.ralvevan.facerrel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevan.facerrel.model.sort.Advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of an Advertisement record that can be kept in the registry and passed in a Parcel.
 */
public class ImmutableAdvertisement implements Parcelable {

    /**
     * The Parcelable machinery reads this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ImmutableAdvertisement> CREATOR = new AdvertisementCreator();

    private final String id;
    private final List<String> targetIds;
    private final String url;
    private final String urlDescription;
    private final String bannerText;
    private final String backgroundUrl;
    private final String iconUrl;
    private final int buttonColor;
    private final String status;
    private final String style;

    public ImmutableAdvertisement(Advertisement ad) {
        this.id = ad.getObjectId();
        // A missing target list becomes an empty one, so both constructors leave targetIds
        // non-null and writeStringList always receives a list.
        this.targetIds = ad.getTargetIds() != null ? ad.getTargetIds() : new ArrayList<String>();
        this.url = ad.getUrl();
        this.urlDescription = ad.getUrlDescription();
        this.bannerText = ad.getBannerText();
        this.backgroundUrl = ad.getBackgroundUrl();
        this.iconUrl = ad.getIconUrl();
        this.buttonColor = ad.getButtonColor();
        this.status = ad.getStatus();
        this.style = ad.getStyle();
    }

    public ImmutableAdvertisement(Parcel source) {
        this.id = source.readString();
        // readStringList fills an existing list, so the list must be created before the call.
        this.targetIds = new ArrayList<String>();
        source.readStringList(this.targetIds);
        this.url = source.readString();
        this.urlDescription = source.readString();
        this.bannerText = source.readString();
        this.backgroundUrl = source.readString();
        this.iconUrl = source.readString();
        this.buttonColor = source.readInt();
        this.status = source.readString();
        this.style = source.readString();
    }

    public String getId() {
        return id;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlDescription() {
        return urlDescription;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public String getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match the Parcel constructor: id, target ids, the four strings, icon
        // url, button color, status, style.
        parcel.writeString(id);
        parcel.writeStringList(targetIds);
        parcel.writeString(url);
        parcel.writeString(urlDescription);
        parcel.writeString(bannerText);
        parcel.writeString(backgroundUrl);
        parcel.writeString(iconUrl);
        parcel.writeInt(buttonColor);
        parcel.writeString(status);
        parcel.writeString(style);
    }
}
