/*
 * Holds a read-only snapshot of a watchface's metadata so it can be passed between Android
 * components as a Parcelable. One constructor copies every field from a Watchface2. The Parcel
 * constructor and writeToParcel mirror each other field by field, and CREATOR lets Android rebuild
 * instances through that constructor. Dates and the preview image travel as strings and are parsed
 * back on arrival: a missing value goes out as an empty string and comes back null wherever
 * parsing fails.
 */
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

public class ImmutableWatchface implements Parcelable, WatchfaceModel {

	/**
	 * Android looks up a public static field with exactly this name to recreate instances from a
	 * Parcel, so renaming it stops unparceling.
	 */
	public static final Creator<ImmutableWatchface> CREATOR = new WatchfaceCreator();

	private final String id;
	private final String build;
	private final int buildInt;
	private final long created;
	private final Date createdDate;
	private final Date updatedDate;
	private final boolean beta;
	private final boolean protectedFlag;
	private final int watchType;
	private final String status;
	private final String title;
	private final String description;
	private final String userId;
	private final List<String> features;
	private final String fileUrl;
	private final ImageSource imageResource;
	private final int primaryColor;
	private final int primaryDarkColor;
	private final int primaryLightColor;
	private final int secondaryColor;
	private final int secondaryDarkColor;
	private final int secondaryLightColor;
	private final String googlePlayId;
	private final boolean secretKey;

	public ImmutableWatchface(Watchface2 watchface) {
		this.id = watchface.getId();
		this.build = watchface.getBuild();
		this.buildInt = watchface.getBuildInt();
		this.created = watchface.getCreated();
		this.createdDate = watchface.getCreatedDate();
		this.updatedDate = watchface.getUpdatedDate();
		this.beta = watchface.isBeta();
		this.protectedFlag = watchface.isProtected();
		this.watchType = watchface.getWatchType();
		this.status = watchface.getStatus();
		// The stored title is the source's display title, and getDisplayTitle hands it back
		// unchanged.
		this.title = watchface.getDisplayTitle();
		this.description = watchface.getDescription();
		this.userId = watchface.getUserId();
		// The features list and the dates are stored as the same references the source returns, so
		// later changes to them show through here.
		this.features = watchface.getFeatures();
		this.fileUrl = watchface.getFileUrl();
		this.imageResource = watchface.getPreviewSource();
		this.primaryColor = watchface.getPrimaryColor();
		this.primaryDarkColor = watchface.getPrimaryDarkColor();
		this.primaryLightColor = watchface.getPrimaryLightColor();
		this.secondaryColor = watchface.getSecondaryColor();
		this.secondaryDarkColor = watchface.getSecondaryDarkColor();
		this.secondaryLightColor = watchface.getSecondaryLightColor();
		this.googlePlayId = watchface.getGooglePlayId();
		this.secretKey = watchface.hasSecretKey();
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getBuild() {
		return this.build;
	}

	@Override
	public int getBuildInt() {
		return this.buildInt;
	}

	@Override
	public long getCreated() {
		return this.created;
	}

	@Override
	public Date getCreatedDate() {
		return this.createdDate;
	}

	@Override
	public Date getUpdatedDate() {
		return this.updatedDate;
	}

	@Override
	public boolean isBeta() {
		return this.beta;
	}

	@Override
	public boolean isProtected() {
		return this.protectedFlag;
	}

	@Override
	public int getWatchType() {
		return this.watchType;
	}

	@Override
	public String getStatus() {
		return this.status;
	}

	@Override
	public String getDisplayTitle() {
		return this.title;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getUserId() {
		return this.userId;
	}

	@Override
	public List<String> getFeatures() {
		return this.features;
	}

	@Override
	public String getFileUrl() {
		return this.fileUrl;
	}

	@Override
	public ImageSource getPreviewSource() {
		return this.imageResource;
	}

	/**
	 * A renderer cannot cross a Parcel, so a snapshot has none.
	 */
	@Override
	public ResourceLoader<Bitmap> getPreviewRenderer() {
		return null;
	}

	@Override
	public int getPrimaryColor() {
		return this.primaryColor;
	}

	@Override
	public int getPrimaryDarkColor() {
		return this.primaryDarkColor;
	}

	@Override
	public int getPrimaryLightColor() {
		return this.primaryLightColor;
	}

	@Override
	public int getSecondaryColor() {
		return this.secondaryColor;
	}

	@Override
	public int getSecondaryDarkColor() {
		return this.secondaryDarkColor;
	}

	@Override
	public int getSecondaryLightColor() {
		return this.secondaryLightColor;
	}

	@Override
	public String getGooglePlayId() {
		return this.googlePlayId;
	}

	@Override
	public boolean hasSecretKey() {
		return this.secretKey;
	}

	@Override
	public int describeContents() {
		// Zero means the flattened form holds no file descriptors; none of the values written
		// below is one.
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
	 * reordered in one method must change in the other, or every later read picks up the wrong
	 * value.
	 */
	public ImmutableWatchface(final Parcel source) {
		this.id = source.readString();
		this.build = source.readString();
		this.buildInt = source.readInt();
		this.created = source.readLong();
		Date createdDateTmp;
		Date updatedDateTmp;
		// Date.toString produces this pattern with English day and month names, so the locale is
		// pinned to match. The round trip keeps whole seconds only, because toString drops the
		// milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		try {
			// An absent date was written as an empty string, which parse rejects with a
			// ParseException, so the date comes back as null.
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
		// Booleans are written as int 1 or 0 here, but secretKey travels as a byte; the reads must
		// match those widths.
		this.beta = (source.readInt() == 1);
		this.protectedFlag = (source.readInt() == 1);
		this.watchType = source.readInt();
		this.status = source.readString();
		this.title = source.readString();
		this.description = source.readString();
		this.userId = source.readString();
		// readStringList fills a list it is given, so an empty ArrayList is created first.
		this.features = new ArrayList<String>();
		source.readStringList(this.features);
		this.fileUrl = source.readString();
		// A null preview was written as an empty string. parseUri builds an ImageSource from that
		// unless something in it throws, so the restored snapshot may hold a non-null source where
		// the original had none.
		this.imageResource = ImageResourceParser.parseUri(source.readString());
		this.primaryColor = source.readInt();
		this.primaryDarkColor = source.readInt();
		this.primaryLightColor = source.readInt();
		this.secondaryColor = source.readInt();
		this.secondaryDarkColor = source.readInt();
		this.secondaryLightColor = source.readInt();
		this.googlePlayId = source.readString();
		this.secretKey = (source.readByte() != 0);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this.build);
		parcel.writeInt(this.buildInt);
		parcel.writeLong(this.created);
		// An empty string is written instead of null because the reader catches only
		// ParseException, and parse(null) would throw a NullPointerException instead.
		parcel.writeString(createdDate != null ? createdDate.toString() : "");
		parcel.writeString(updatedDate != null ? updatedDate.toString() : "");
		// For example, beta true goes out as 1 and reads back as true, because the reader compares
		// against 1.
		parcel.writeInt(this.beta ? 1 : 0);
		parcel.writeInt(this.protectedFlag ? 1 : 0);
		parcel.writeInt(this.watchType);
		parcel.writeString(this.status);
		parcel.writeString(this.title);
		parcel.writeString(this.description);
		parcel.writeString(this.userId);
		parcel.writeStringList(this.features);
		parcel.writeString(this.fileUrl);
		// Only the preview's URI string crosses the parcel; the ImageSource is rebuilt from that
		// string on read.
		parcel.writeString(imageResource != null ? imageResource.getURI().toString() : "");
		parcel.writeInt(primaryColor);
		parcel.writeInt(primaryDarkColor);
		parcel.writeInt(primaryLightColor);
		parcel.writeInt(secondaryColor);
		parcel.writeInt(secondaryDarkColor);
		parcel.writeInt(secondaryLightColor);
		parcel.writeString(googlePlayId);
		parcel.writeByte((byte) (secretKey ? 1 : 0));
	}

}
