// Stand-in for Play Services' DataItem: a stored data layer item, its uri (wear://node/path) and DataMap bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri uri;
    private final byte[] data;

    public DataItem(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }
}
