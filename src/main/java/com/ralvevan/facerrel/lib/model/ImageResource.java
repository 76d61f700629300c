package com.ralvevan.facerrel.lib.model;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Wraps a Uri that the annotation marks as required to be non-null.
 */
public class ImageResource {

    private final Uri targetUri;

    public ImageResource(@NonNull Uri uri) {
        this.targetUri = uri;
    }

    public Uri getURI() {
        return this.targetUri;
    }

}
