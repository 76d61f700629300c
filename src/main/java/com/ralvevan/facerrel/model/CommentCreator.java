/*
 * Parcelable.Creator for ImmutableWatchfaceComment. createFromParcel rebuilds one through its
 * Parcel constructor, and newArray allocates an array of the requested size with every slot null.
 */
package com.ralvevan.facerrel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator {

    public CommentCreator() {}

    @Override
    public ImmutableWatchfaceComment createFromParcel(Parcel source) {
        return this.createComment(source);
    }

    @Override
    public ImmutableWatchfaceComment[] newArray(int size) {
        return this.newCommentArray(size);
    }

    public ImmutableWatchfaceComment createComment(Parcel parcel) {
        return new ImmutableWatchfaceComment(parcel);
    }

    public ImmutableWatchfaceComment[] newCommentArray(int size) {
        // A negative size throws NegativeArraySizeException, as for any Java array.
        return new ImmutableWatchfaceComment[size];
    }

}
