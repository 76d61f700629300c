// Stand-in for Play Services' wearable Asset: a blob carried in a DataMap, its bytes kept in memory.
package com.google.android.gms.wearable;

import android.os.Parcel;
import android.os.Parcelable;

public class Asset implements Parcelable {

    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        if (assetData == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(assetData.clone());
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels only the bytes, whereas the library's Asset also carries a digest, file
        // descriptor and uri.
        dest.writeByteArray(data);
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source.createByteArray());
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
