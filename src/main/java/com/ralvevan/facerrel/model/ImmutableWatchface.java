package com.ralvevan.facerrel.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Snapshot of a Watchface2 that can cross process boundaries as a Parcel. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, or every later field is
 * misread.
 */
public class ImmutableWatchface implements Parcelable, Watchface2 {

	public static final Creator<ImmutableWatchface> CREATOR = new WatchfaceCreator();

	private final String name;
	private final String description;
	private final int revision;
	private final long lastModified;
	private final Date createdDate;
	private final Date updatedDate;
	private final boolean installed;
	private final boolean featured;
	private final int downloadCount;
	private final String authorName;
	private final String authorUrl;
	private final String thumbnailUrl;
	private final String previewUrl;
	private final List<String> tags;
	private final String category;
	private final ImageSource imageResource;
	private final int widthPx;
	private final int heightPx;
	private final int minApi;
	private final int maxApi;
	private final int rating;
	private final int version;
	private final String shareUrl;
	private final boolean sharable;

	public ImmutableWatchface(Watchface2 watchface) {
		this.name = watchface.getName();
		this.description = watchface.getDescription();
		this.revision = watchface.getRevision();
		this.lastModified = watchface.getLastModified();
		this.createdDate = watchface.getCreatedDate();
		this.updatedDate = watchface.getUpdatedDate();
		this.installed = watchface.isInstalled();
		this.featured = watchface.isFeatured();
		this.downloadCount = watchface.getDownloadCount();
		this.authorName = watchface.getAuthorName();
		this.authorUrl = watchface.getAuthorUrl();
		this.thumbnailUrl = watchface.getThumbnailUrl();
		this.previewUrl = watchface.getPreviewUrl();
		// The tags list and the dates are stored as the same references the source returns, so
		// later changes to them show through here.
		this.tags = watchface.getTags();
		this.category = watchface.getCategory();
		this.imageResource = watchface.getImageResource();
		this.widthPx = watchface.getWidthPx();
		this.heightPx = watchface.getHeightPx();
		this.minApi = watchface.getMinApi();
		this.maxApi = watchface.getMaxApi();
		this.rating = watchface.getRating();
		this.version = watchface.getVersion();
		this.shareUrl = watchface.getShareUrl();
		this.sharable = watchface.isSharable();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public int getRevision() {
		return this.revision;
	}

	@Override
	public long getLastModified() {
		return this.lastModified;
	}

	@Override
	public Date getCreatedDate() {
		return this.createdDate;
	}

	@Override
	public Date getUpdatedDate() {
		return updatedDate;
	}

	@Override
	public boolean isInstalled() {
		return this.installed;
	}

	@Override
	public boolean isFeatured() {
		return this.featured;
	}

	@Override
	public int getDownloadCount() {
		return this.downloadCount;
	}

	@Override
	public String getAuthorName() {
		return this.authorName;
	}

	@Override
	public String getAuthorUrl() {
		return this.authorUrl;
	}

	@Override
	public String getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	@Override
	public String getPreviewUrl() {
		return this.previewUrl;
	}

	@Override
	public List<String> getTags() {
		return this.tags;
	}

	@Override
	public String getCategory() {
		return this.category;
	}

	@Override
	public ImageSource getImageResource() {
		return this.imageResource;
	}

	@Override
	public ResourceLoader<Bitmap> getBitmapLoader() {
		return null;
	}

	@Override
	public int getWidthPx() {
		return this.widthPx;
	}

	@Override
	public int getHeightPx() {
		return this.heightPx;
	}

	@Override
	public int getMinApi() {
		return this.minApi;
	}

	@Override
	public int getMaxApi() {
		return this.maxApi;
	}

	@Override
	public int getRating() {
		return this.rating;
	}

	@Override
	public int getVersion() {
		return this.version;
	}

	@Override
	public String getShareUrl() {
		return this.shareUrl;
	}

	@Override
	public boolean isSharable() {
		return this.sharable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ImmutableWatchface(final Parcel source) {
		this.name = source.readString();
		this.description = source.readString();
		this.revision = source.readInt();
		this.lastModified = source.readLong();
		Date createdDateTmp;
		Date updatedDateTmp;
		// Dates travel as Date.toString() text, and this pattern reads that form back.
		// Milliseconds are lost on the way, and the US locale keeps day and month names parseable.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		try {
			createdDateTmp = dateFormat.parse(source.readString());
		} catch (ParseException e) {
			createdDateTmp = null;
		}
		this.createdDate = createdDateTmp;
		try {
			updatedDateTmp = dateFormat.parse(source.readString());
		} catch (ParseException e) {
			updatedDateTmp = null;
		}
		this.updatedDate = updatedDateTmp;
		// Booleans are written as int 1 or 0 here, but sharable travels as a byte; the reads must
		// match those widths.
		this.installed = (source.readInt() == 1);
		this.featured = (source.readInt() == 1);
		this.downloadCount = source.readInt();
		this.authorName = source.readString();
		this.authorUrl = source.readString();
		this.thumbnailUrl = source.readString();
		this.previewUrl = source.readString();
		this.tags = new ArrayList<String>();
		source.readStringList(this.tags);
		this.category = source.readString();
		// A null image source is written as an empty string, so this rebuilds an ImageSource from
		// "" rather than restoring null.
		this.imageResource = ImageResourceParser.parseUri(source.readString());
		this.widthPx = source.readInt();
		this.heightPx = source.readInt();
		this.minApi = source.readInt();
		this.maxApi = source.readInt();
		this.rating = source.readInt();
		this.version = source.readInt();
		this.shareUrl = source.readString();
		this.sharable = (source.readByte() != 0);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.name);
		parcel.writeString(this.description);
		parcel.writeInt(this.revision);
		parcel.writeLong(this.lastModified);
		// Null dates are written as "" so that the string slot is always present in the parcel.
		parcel.writeString(createdDate != null ? createdDate.toString() : "");
		parcel.writeString(updatedDate != null ? updatedDate.toString() : "");
		parcel.writeInt(this.installed ? 1 : 0);
		parcel.writeInt(this.featured ? 1 : 0);
		parcel.writeInt(this.downloadCount);
		parcel.writeString(this.authorName);
		parcel.writeString(this.authorUrl);
		parcel.writeString(this.thumbnailUrl);
		parcel.writeString(this.previewUrl);
		parcel.writeStringList(this.tags);
		parcel.writeString(this.category);
		parcel.writeString(imageResource != null ? imageResource.getUri().toString() : "");
		parcel.writeInt(widthPx);
		parcel.writeInt(heightPx);
		parcel.writeInt(minApi);
		parcel.writeInt(maxApi);
		parcel.writeInt(rating);
		parcel.writeInt(version);
		parcel.writeString(shareUrl);
		parcel.writeByte((byte) (sharable ? 1 : 0));
	}

}
