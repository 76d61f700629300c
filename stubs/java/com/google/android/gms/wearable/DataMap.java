// Stand-in for Play Services' DataMap: a typed key/value map held in a Bundle, bytes through a Parcel.
package com.google.android.gms.wearable;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Set;

public class DataMap {

    private final Bundle bundle;

    public DataMap() {
        this(new Bundle());
    }

    private DataMap(Bundle bundle) {
        this.bundle = bundle;
    }

    public static DataMap fromBundle(Bundle bundle) {
        DataMap map = new DataMap();
        map.bundle.putAll(bundle);
        return map;
    }

    public static DataMap fromByteArray(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle(DataMap.class.getClassLoader());
            if (bundle == null) {
                throw new IllegalArgumentException("Bytes hold no DataMap");
            }
            return new DataMap(bundle);
        } finally {
            parcel.recycle();
        }
    }

    public byte[] toByteArray() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            // These bytes are a Parcel of the Bundle, not the Wear OS data map format, so only
            // this stub reads them back.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public Set<String> keySet() {
        return bundle.keySet();
    }

    public void putAll(DataMap dataMap) {
        bundle.putAll(dataMap.bundle);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putStringArray(String key, String[] value) {
        bundle.putStringArray(key, value);
    }

    public String[] getStringArray(String key) {
        return bundle.getStringArray(key);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    public void putAsset(String key, Asset value) {
        bundle.putParcelable(key, value);
    }

    public Asset getAsset(String key) {
        return bundle.getParcelable(key);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }
}
