// Stand-in for Play Services' PutDataRequest: a data item to store at a path, as DataMap bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {

    private final Uri uri;
    private final byte[] data;

    PutDataRequest(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    // Every item is delivered at once here, urgent or not.
    public PutDataRequest setUrgent() {
        return this;
    }
}
