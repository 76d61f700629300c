/*
 * Holds an image's Uri, set once; getURI returns the same Uri the constructor received.
 */
package com.ralvevan.facerrel.lib.model;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Wraps a Uri that the annotation marks as required to be non-null.
 */
public class ImageSource {

    private final Uri targetUri;

    public ImageSource(@NonNull Uri uri) {
        this.targetUri = uri;
    }

    public Uri getURI() {
        return this.targetUri;
    }

}
