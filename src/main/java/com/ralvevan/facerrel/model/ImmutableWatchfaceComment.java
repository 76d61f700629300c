/*
 * A comment record that exposes its message as the Titled title and round-trips through a Parcel.
 * The Parcel constructor reads seven strings in the order writeToParcel writes them, then a long
 * for the creation time, so the two methods must stay in step.
 */
package com.ralvevan.facerrel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A comment on a watchface with its author's name and avatar, as the comment list shows it.
 */
public class ImmutableWatchfaceComment implements Titled, Parcelable {

    /**
     * The Parcelable machinery reads this static field by name to rebuild comments from a Parcel.
     */
    public static final Creator<ImmutableWatchfaceComment> CREATOR = new CommentCreator();

    private final String commentId;
    private final String authorId;
    private final String authorImageUrl;
    private final String authorDisplayName;
    private final String message;
    private final String status;
    private final String watchfaceId;
    private final Date createdAt;

    public ImmutableWatchfaceComment(String commentId, String authorId, String authorImageUrl, String authorDisplayName,
                                     String message, String status, String watchfaceId, Date createdAt) {
        this.commentId = commentId;
        this.authorId = authorId;
        this.authorImageUrl = authorImageUrl;
        this.authorDisplayName = authorDisplayName;
        this.message = message;
        this.status = status;
        this.watchfaceId = watchfaceId;
        this.createdAt = createdAt;
    }

    public ImmutableWatchfaceComment(Parcel source) {
        this.commentId = source.readString();
        this.authorId = source.readString();
        this.authorImageUrl = source.readString();
        this.authorDisplayName = source.readString();
        this.message = source.readString();
        this.status = source.readString();
        this.watchfaceId = source.readString();
        long created = source.readLong();
        // Any negative long reads back as a null date, while 0 or more becomes a Date of that many
        // milliseconds since the epoch; for example, 1000 gives a Date one second after the epoch.
        this.createdAt = created >= 0 ? new Date(created) : null;
    }

    @Override
    public String getTitle() {
        // The message doubles as the title, so anything that shows Titled items shows the comment
        // text.
        return message;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorImageUrl() {
        return authorImageUrl;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getWatchfaceId() {
        return watchfaceId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(commentId);
        parcel.writeString(authorId);
        parcel.writeString(authorImageUrl);
        parcel.writeString(authorDisplayName);
        parcel.writeString(message);
        parcel.writeString(status);
        parcel.writeString(watchfaceId);
        // A null date goes out as -1, which the Parcel constructor turns back into null.
        parcel.writeLong(createdAt != null ? createdAt.getTime() : -1);
    }
}
