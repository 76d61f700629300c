/*
 * Parcelable.Creator behind ImmutableWatchface.CREATOR. createFromParcel builds an instance
 * through the Parcel constructor, which reads in writeToParcel's order, and newArray returns an
 * array of nulls of the requested size.
 */
package com.ralvevan.facerrel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WatchfaceCreator implements Parcelable.Creator {

    public WatchfaceCreator() {}

    @Override
    public ImmutableWatchface createFromParcel(Parcel source) {
        return this.createWatchface(source);
    }

    @Override
    public ImmutableWatchface[] newArray(int size) {
        return this.newWatchfaceArray(size);
    }

    public ImmutableWatchface createWatchface(Parcel parcel) {
        return new ImmutableWatchface(parcel);
    }

    public ImmutableWatchface[] newWatchfaceArray(int size) {
        return new ImmutableWatchface[size];
    }

}
