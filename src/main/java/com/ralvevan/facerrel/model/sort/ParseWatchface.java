package com.ralvevan.facerrel.model.sort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.renderer.loader.ResourceLoader;
import com.ralvevan.facerrel.lib.f.ColorUtils;
import com.ralvevan.facerrel.model.ImageResourceParser;
import com.ralvevan.facerrel.model.WatchfaceModel;
import com.parse.ParseClassName;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This must match the Parse server class name "Watchface".
 */
@ParseClassName("Watchface")
public class ParseWatchface extends ParseObject implements WatchfaceModel {

    /**
     * A null sentinel. Comparisons against it with != are reference checks for null, not string
     * equality.
     */
    public static final String NO_VALUE = null;

    /**
     * Initiates creation of a new, valid Parse Watchface object for a given user.
     *
     * @param context The application context, to vet against.
     * @return A new Watchface object, with all defaults set.
     */
    public static ParseWatchface create(final Context context) {

        // Ensure the user is logged in.
        final ParseUser loggedInUser = UserSession.getInstance().getUser();
        // Watchfaces require an owner, so creation is refused while logged out and callers must
        // handle null.
        if (loggedInUser == null) {
            Log.w(ParseWatchface.class.getSimpleName(), "User was null while attempting to create a watchface; aborting (users cannot create watchfaces while logged out).");
            return null;
        }

        // Prepare to create a new object.
        final ParseWatchface watchface = new ParseWatchface();

        // Set build data.
        watchface.put("build", (Object) AppConfig.getVersionName(context));
        watchface.put("build_int", AppConfig.getVersionCode(context));

        // Set creation date.
        watchface.put("created", System.currentTimeMillis());

        // Initialize default flags.
        watchface.setBeta(false);
        // New watchfaces start protected and non-beta.
        watchface.setProtected(true);

        // Set the owner of this watchface.
        watchface.put("user", loggedInUser);

        // Return the new watchface (not yet saved).
        return watchface;

    }

    @Override
    public String getId() {
        return this.getObjectId();
    }

    @Override
    public String getBuild() {
        return this.getString("build");
    }

    public void setBuild(final String build) {
        this.put("build", (Object) build);
    }

    @Override
    public int getBuildInt() {
        return this.getInt("build_int");
    }

    public void setBuildInt(final int buildInt) {
        this.put("build_int", buildInt);
    }

    @Override
    public long getCreated() {
        return this.getLong("created");
    }

    @Override
    public Date getCreatedDate() {
        return this.getCreatedAt();
    }

    @Override
    public Date getUpdatedDate() {
        return this.getUpdatedAt();
    }

    public Date getApprovedAt() {

        // Look up the generic approval date.
        final boolean hasApproval = this.has("approvedAt");

        // If there is an approval date, return it.
        if (hasApproval) {

            // Retrieve the approval date as a String.
            final String approvalDate = this.getString("approvedAt");

            // Parse it.
            return ((approvalDate != NO_VALUE) && !"".equals(approvalDate)) ? new Date(approvalDate) : this.getDate("approvedAt");

        }

        // Return null by default.
        return null;

    }

    @Override
    public boolean isBeta() {
        return this.getBoolean("is_beta");
    }

    public void setBeta(final boolean isBeta) {
        this.put("is_beta", isBeta);
    }

    @Override
    public boolean isProtected() {
        return this.getBoolean("is_protected");
    }

    public void setProtected(final boolean isProtected) {
        this.put("is_protected", isProtected);
    }

    @Override
    public int getWatchType() {
        return this.getInt("watch_type");
    }

    @Override
    public String getStatus() {
        return this.getString("status");
    }

    public void setStatus(final String status) {
        this.put("status", (Object) status);
    }

    @Override
    public String getDisplayTitle() {
        return this.getTitle(false);
    }

    /**
     * Chooses the order between draftTitle and title. It falls back to the other field, and
     * returns null only if both are absent.
     */
    public String getTitle(final boolean preferUnapproved) {
        if (preferUnapproved) {
            return this.has("draftTitle") ? this.getString("draftTitle") :
                    this.has("title") ? this.getString("title") : null;
        } else {
            return this.has("title") ? this.getString("title") :
                    this.has("draftTitle") ? this.getString("draftTitle") : null;
        }
    }

    public void setTitle(final String title) {
        // Stored URL-encoded, so a title like "My Face" is saved as "My+Face". A null title
        // throws.
        this.put("title", (Object) URLEncoder.encode(title));
    }

    public void setVisibility(final String visibility) {
        this.put("visibility", (Object) visibility);
    }

    public void setCreator(final String creator) {
        this.put("creator", (Object) creator);
    }

    @Override
    public String getDescription() {
        return this.getString("description");
    }

    @Override
    public String getUserId() {
        return this.has("user") ? this.getParseUser("user").getObjectId() : NO_VALUE;
    }

    public void setDataUrl(final String watchfaceUrl) {
    }

    @Override
    public List<String> getFeatures() {

        // Initialize an empty list of features.
        final List<String> allFeatures = new ArrayList<String>();

        try {

            // Load encoded features for this Watchface.
            final String encodedFeatures = this.getString("features");

            // If present, parse the encoded features into the list.
            if (encodedFeatures != NO_VALUE) {

                // Parse the features.
                final JSONArray parsedFeatures = new JSONArray(encodedFeatures);

                // Add each feature to the list.
                String nextFeature;
                // Null and empty entries are dropped, so ["a","",null] yields [a].
                for (int i = 0; i < parsedFeatures.length(); i++) {

                    // Skip invalid features.
                    if ((nextFeature = parsedFeatures.getString(i)) == NO_VALUE) {
                        continue;
                    } else if ("".equals(nextFeature)) {
                        continue;
                    }

                    // Otherwise, add this feature to the list.
                    allFeatures.add(nextFeature);

                }
            }

        } catch (final JSONException e) {
            Log.w(this.getClass().getSimpleName(), "Encountered an unexpected JSONException while attempting to parse feature list; ignoring, results may be empty.", e);
        }

        // Return results or NULL if no features were present.
        return ((allFeatures.size() > 0) ? allFeatures : null);

    }

    /**
     * A null list leaves the stored value unchanged. Null and empty entries are filtered out
     * before encoding.
     */
    public void setFeatures(final List<String> features) {

        // If a feature list was provided.
        if (features != null) {

            try {

                // Parse the features.
                final JSONArray parsedFeatures = new JSONArray();
                for (final String nextFeature : features) {

                    // Skip invalid features.
                    if (nextFeature == NO_VALUE) {
                        continue;
                    } else if ("".equals(nextFeature)) {
                        continue;
                    }

                    // Add the valid feature.
                    else {
                        parsedFeatures.put(nextFeature);
                    }

                }

                // Save the encoded features.
                final String encodedFeatures = parsedFeatures.toString(0);
                this.put("features", (Object) encodedFeatures);

            } catch (final JSONException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered an unexpected JSONException while attempting to save feature list; ignoring.", e);
            }

        }
    }

    @Override
    public String getFileUrl() {
        return this.getDataUrl(false);
    }

    /**
     * Prefers "draft" or "file" by the flag and falls back to the other one. Returns null if
     * neither is present.
     */
    public String getDataUrl(final boolean preferUnapproved) {

        // Remote files can be approved or unapproved.
        final ParseFile fileApproved = (this.has("file") ? this.getParseFile("file") : null);
        final ParseFile fileUnapproved = (this.has("draft") ? this.getParseFile("draft") : null);

        // Identify this URLs based on approved/unapproved.
        String watchfaceUrl = null;
        if (preferUnapproved) {

            // Prefer unapproved URLs first.
            if (fileUnapproved != null) {
                watchfaceUrl = fileUnapproved.getUrl();
            }

            // Fallback to approved URLs.
            else if (fileApproved != null) {
                watchfaceUrl = fileApproved.getUrl();
            }

        } else {

            // Prefer approved URLs first.
            if (fileApproved != null) {
                watchfaceUrl = fileApproved.getUrl();
            }

            // Fall back to unapproved URLs.
            else if (fileUnapproved != null) {
                watchfaceUrl = fileUnapproved.getUrl();
            }

        }

        // Return the result.
        return watchfaceUrl;

    }

    public void setDraftFile(final ParseFile file) {
        // A null file is ignored rather than clearing the existing draft.
        if (file != null) {
            this.put("draft", file);
        }
    }

    public byte[] getData() {
        return this.getDataBytes(false);
    }

    /**
     * Same fallback order as getDataUrl, but here the bytes are downloaded, so this blocks and
     * must run off the UI thread.
     */
    public byte[] getDataBytes(final boolean preferUnapproved) {

        // Remote files can be approved or unapproved.
        byte[] watchfaceData;

        // Prefer approved files first.
        if (!preferUnapproved) {

            // Try to grab approved first.
            watchfaceData = this.getFileBytes();
            if (watchfaceData == null) {

                // Fallback to unapproved.
                watchfaceData = this.getDraftBytes();

            }

        }

        // Prefer unapproved files first.
        else {

            // Try to grab unapproved first.
            watchfaceData = this.getDraftBytes();
            if (watchfaceData == null) {

                // Fallback to approved.
                watchfaceData = this.getFileBytes();

            }

        }

        // Return the result, if any.
        return watchfaceData;

    }

    protected byte[] getFileBytes() {

        // Retrieve any "approved" file placed for download.
        final ParseFile file = (this.has("file") ? this.getParseFile("file") : null);

        // If a file was found, retrieve and return the data.
        if (file != null) {
            try {
                // A ParseException is logged and null is returned, which lets getDataBytes fall
                // back to the other file.
                return file.getData();
            } catch (final ParseException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to get Watchface data file; returning null.", e);
            }
        }

        // Return a NULL value by default.
        return null;


    }

    protected byte[] getDraftBytes() {

        // Retrieve any unapproved file placed for download.
        final ParseFile draft = (this.has("draft") ? this.getParseFile("draft") : null);

        // If a file was found, retrieve and return the data.
        if (draft != null) {
            try {
                return draft.getData();
            } catch (final ParseException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to get Watchface data file; returning null.", e);
            }
        }

        // Return a NULL value by default.
        return null;

    }

    @Override
    public ImageSource getPreviewSource() {
        return this.getPreview(false);
    }

    public ImageSource getPreview(final boolean preferUnapproved) {

        // Remote files can be approved or unapproved.
        final ParseFile previewApproved = (this.has("preview") ? this.getParseFile("preview") : null);
        final ParseFile previewUnapproved = (this.has("draftPreview") ? this.getParseFile("draftPreview") : null);

        // Identify this URLs based on approved/unapproved.
        ImageSource previewSource = null;
        if (preferUnapproved) {

            // Prefer unapproved URLs first.
            if (previewUnapproved != null) {
                previewSource = ImageResourceParser.parseUrl(previewUnapproved.getUrl());
            }

            // Fallback to approved URLs.
            else if (previewApproved != null) {
                previewSource = ImageResourceParser.parseUrl(previewApproved.getUrl());
            }

        } else {

            // Prefer approved URLs first.
            if (previewApproved != null) {
                previewSource = ImageResourceParser.parseUrl(previewApproved.getUrl());
            }

            // Fall back to unapproved URLs.
            else if (previewUnapproved != null) {
                previewSource = ImageResourceParser.parseUrl(previewUnapproved.getUrl());
            }

        }

        // Return the result.
        return previewSource;

    }

    public void setDraftPreview(final ParseFile draftPreview) {
        if (draftPreview != null) {
            this.put("draftPreview", draftPreview);
        }
    }

    @Override
    public ResourceLoader<Bitmap> getPreviewRenderer() {
        return null;
    }

    public byte[] getPreviewGifBytes() {
        ParseFile previewFile = this.has("previewGif") ? this.getParseFile("previewGif") : null;
        if(previewFile != null) {
            try {
                return previewFile.getData();
            } catch(final ParseException e) {
                Log.w(this.getClass().getSimpleName(), "Encountered a ParseException while attempting to get Gif data file; returning null.", e);
            }
        }
        return null;
    }

    @Override
    public int getPrimaryColor() {
        return this.getColor("primary_color");
    }

    public void setPrimaryColor(final int color) {
        this.put("primary_color", (Object) ColorUtils.toHex(color));
    }

    @Override
    public int getPrimaryDarkColor() {
        return this.getColor("primary_dark_color");
    }

    public void setPrimaryDarkColor(final int color) {
        this.put("primary_dark_color", (Object) ColorUtils.toHex(color));
    }

    @Override
    public int getPrimaryLightColor() {
        return this.getColor("primary_light_color");
    }

    public void setPrimaryLightColor(final int color) {
        this.put("primary_light_color", (Object) ColorUtils.toHex(color));
    }

    @Override
    public int getSecondaryColor() {
        return this.getColor("secondary_color");
    }

    public void setSecondaryColor(final int color) {
        this.put("secondary_color", (Object) ColorUtils.toHex(color));
    }

    @Override
    public int getSecondaryDarkColor() {
        return this.getColor("secondary_dark_color");
    }

    public void setSecondaryDarkColor(final int color) {
        this.put("secondary_dark_color", (Object) ColorUtils.toHex(color));
    }

    @Override
    public int getSecondaryLightColor() {
        return this.getColor("secondary_light_color");
    }

    public void setSecondaryLightColor(final int color) {
        this.put("secondary_light_color", (Object) ColorUtils.toHex(color));
    }

    /**
     * An absent key gives BLACK, while a present but null or unparseable value gives 0.
     */
    private int getColor(final String colorKey){

        // If the color is not set, return black.
        if(!this.has(colorKey)){
            return ColorUtils.BLACK;
        }

        // Retrieve the color value.
        final String colorValue = this.getString(colorKey);

        // If no color value was stored, return 0.
        if(colorValue == NO_VALUE){
            return 0;
        }

        // Attempt to interpret the color as a hexcode.
        int parsedColor;
        try{
            parsedColor = Color.parseColor(colorValue);
        }

        // If the hexcode could not be parsed, fallback to a legacy value.
        catch (final IllegalArgumentException e){

            // Attempt to interpret the color as an integer.
            try{
                // Older records stored colors as decimal int strings. A successful parse is
                // rewritten as hex, but only locally and is not saved here.
                parsedColor = Integer.parseInt(colorValue);
            }

            // If the color could not be parsed, return 0.
            catch (final NumberFormatException nfe){
                return 0;
            }

            // Otherwise, migrate the stored value from an int to a hexcode.
            this.put(colorKey, (Object) ColorUtils.toHex(parsedColor));

        }

        // Return the result.
        return parsedColor;

    }

    public void incrementSyncCount() {
        this.increment("sync_count");
    }

    /**
     * Errors are only logged, and the call blocks on the network.
     */
    public void syncWatchface() {

        try {

            // Initialize a HashMap for the watchface ID.
            final Map<String, String> watchfaceSyncLookup = new HashMap<String, String>();
            watchfaceSyncLookup.put("watchfaceId", this.getId());

            // Ask the cloud function to sync this watchface.
            ParseCloud.callFunctionInBackground("syncWatchface", watchfaceSyncLookup);

        } catch (final Exception e) {
            Log.w(this.getClass().getSimpleName(), "Unable to increment sync count for watchface [" + this.getId() + "] due to exception; aborting.", e);
        }
    }

    public int getSyncCount() {
        return this.has("sync_count") ? this.getInt("sync_count") : 0;
    }

    @Override
    public String getGooglePlayId() {

        // Prepare to load the GooglePlay app ID.
        String googlePlayId = NO_VALUE;

        // If an ID was stored with this Watchface model.
        if(this.has("google_play_id")) {

            // Retrieve it.
            final String potentialId = this.getString("google_play_id");

            // If a value was present.
            if(potentialId != NO_VALUE) {

                // Trim it.
                googlePlayId = potentialId.trim();

            }

        }

        // Return the result.
        return googlePlayId;

    }

    @Override
    public boolean hasSecretKey() {
        // Checks that the key is present and non-empty. A present null value would throw on
        // isEmpty.
        return this.has("secretKey") && !this.getString("secretKey").isEmpty();
    }

    /**
     * Retrieves the Secret Key associated with this Watchface, if any.
     *
     * @return The secret key, or null if none is set.
     */
    public String getSecretKey() {
        return (this.hasSecretKey() ? this.getString("secretKey") : NO_VALUE);
    }

    /**
     * Retrieves the minimum client version required for this model. If unspecified, will
     * return 0.
     *
     * @return The min supported client version.
     */
    public int getMinClientVersion(){
        return (this.has("min_client_version") ? this.getInt("min_client_version") : 0);
    }

    /**
     * Retrieves the Watchface Platform type, if set.
     *
     * @return The string-encoded platform type.
     */
    public String getPlatformType(){
        return (this.has("platform_type") ? this.getString("platform_type") : NO_VALUE);
    }

}
