/*
 * Parcelable.Creator for ImmutableAdvertisement. createFromParcel rebuilds one through its Parcel
 * constructor, and newArray allocates an array of the requested size with every slot null.
 */
package com.ralvevan.facerrel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AdvertisementCreator implements Parcelable.Creator {

    public AdvertisementCreator() {}

    @Override
    public ImmutableAdvertisement createFromParcel(Parcel source) {
        return this.createAdvertisement(source);
    }

    @Override
    public ImmutableAdvertisement[] newArray(int size) {
        return this.newAdvertisementArray(size);
    }

    public ImmutableAdvertisement createAdvertisement(Parcel parcel) {
        return new ImmutableAdvertisement(parcel);
    }

    public ImmutableAdvertisement[] newAdvertisementArray(int size) {
        // A negative size throws NegativeArraySizeException, as for any Java array.
        return new ImmutableAdvertisement[size];
    }

}
