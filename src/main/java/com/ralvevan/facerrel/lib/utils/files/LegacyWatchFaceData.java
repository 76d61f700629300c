package com.ralvevan.facerrel.lib.utils.files;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.FacerLog;
import com.ralvevan.facerrel.lib.export.FileReader2;
import com.ralvevan.facerrel.lib.export.FileWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper functions for a single WatchFace
 *
 */
public class LegacyWatchFaceData
{
    /**
     * Tag used for logging.
     */
    protected String LOGTAG = "LegacyWatchFaceData";

    /**
     * Keep track of whether any errors were thrown when the watchface was reloaded.
     * This likely indicates a corrupted watchface file.
     */
    protected boolean isCorrupted = false;

    /**
     * The name of the current WatchFace.
     */
    protected String name;

    /**
     * The JSONArray that holds the current WatchFace's layers. If not set to a value, it is null.
     */
    protected JSONArray mWatchFace;

    /**
     * The JSONObject that holds information about the current WatchFace. If not set to a value, it is null.
     */
    protected JSONObject mWatchFaceData;

    /**
     * A File object for the parent directory of the current WatchFace. If not set to a value, it is null.
     */
    protected File mWatchFaceDir;

    /**
     * A File object for the directory containing this WatchFace's images. If not set to a value, it is null.
     */
    protected File mWatchFaceImageDir;

    /**
     * A File object for the directory containing this WatchFace's fonts. If not set to a value, it is null.
     */
    protected File mWatchFaceFontDir;

    /**
     * A File object for the primary JSON file of this WatchFace. If not set to a value, it is null.
     */
    protected File mWatchFaceJson;

    /**
     * A File object for the informational JSON file of this WatchFace. If not set to a value, it is null.
     */
    protected File mWatchFaceInfo;

    /**
     * A File object for the watchface_settings JSON file of this WatchFace. If not set to a value, it is null.
     */
    protected File mWatchFaceSettings;

    /**
     * The version that this watchface is using.
     */
    protected int version;

    /**
     * Is Export Mode in effect?
     */
    protected boolean mSingleLayer = false;

    /**
     * Export Mode ID, if in effect.
     */
    protected int mSingleID = 0;

    /**
     * Standard WatchFace helper functions.
     */
    public LegacyWatchFaceData(String str, int version)
    {
        // Setup default watch face vars
        this.name = str;
        this.version = version;

        // Setup data I/O items
        mWriteFile = new FileWriter();
        mReadFile = new FileReader2();

        // We don't need to set version, it's always supplied.

        reload();
    }

    /**
     * The standard constructor for a WatchFaceData object.
     * Automatically assumes version as 0.
     * @param str
     */
    public LegacyWatchFaceData(String str)
    {
        this.name = str;

        // Setup data input items
        mWriteFile = new FileWriter();
        mReadFile = new FileReader2();

        // assume version as '0' since it is unspecified
        this.version = 0;

        reload();
    }

    /**
     * An empty WatchfaceData constructor.
     */
    public LegacyWatchFaceData(File watchFaceDir)
    {
    }

    /**
     * Was there an error while loading this WatchfaceData?
     *
     * @return
     */
    public boolean isCorrupted()
    {
        return isCorrupted;
    }

    /**
     * Clears resources associated with this watch face.
     */
    public void drop() {
        mWatchFace = null;
        mWatchFaceData = null;
        mWatchFaceDir = null;
        mWatchFaceImageDir = null;
        mWatchFaceFontDir = null;
        mWatchFaceJson = null;
        mWatchFaceInfo = null;
        mWatchFaceSettings = null;
    }

    /**
     * Enter Export Mode
     * @param ID - the ID of the layer to save
     */
    public void setSingleLayer(Integer ID) {
        mSingleLayer = true;
        // Unboxes ID, so a null argument throws NullPointerException.
        mSingleID = ID;
    }

    /**
     * Exit Export Mode
     */
    public void unsetSingleLayer() {
        mSingleLayer = false;
        mSingleID = 0;
    }

    /* Helpers for writing and reading the watchface files.
     */
    protected FileWriter mWriteFile;
    protected FileReader2 mReadFile;

    /**
     * @return the current protection version of the watchface
     */
    public int getProtectionVersion() {
        // No null guard is used here; a missing mWatchFaceData throws NullPointerException, not 0.
        int protection_version = 0;
        try {
            if (mWatchFaceData.has("protection_version")) {
                protection_version = mWatchFaceData.getInt("protection_version");
            }
        } catch (JSONException e) {
        }
        return protection_version;
    }

    /**
     * Sets the protection version to the given value
     *
     * @param protection_version
     */
    public void setProtectionVersion(int protection_version) {
        if(mWatchFaceData != null) {
            try {
                mWatchFaceData.put("protection_version", protection_version);
                mWatchFaceData.put("is_protected", true);
                // Protecting a face changes only the flag; existing layer files are not re-encoded
                // until setWatchFaceJSON is next called.
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return true if the watchface can be exported
     */
    public boolean canExport() {
        boolean result = true;
        try {
            if (mWatchFaceData.has("can_export")) {
                result = mWatchFaceData.getBoolean("can_export");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return true if the watchface has been protected
     */
    public boolean isProtected() {
        boolean result = false;
        try {
            if (mWatchFaceData.has("is_protected")) {
                result = mWatchFaceData.getBoolean("is_protected");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return the since-build of this watchface
     */
    public String getBuildString() {
        String build = "0";
        try {
            build = mWatchFaceData.getString("build");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build;
    }

    /**
     * @return the since-build of this watchface in integer form
     */
    public Integer getBuildInteger() {
        Integer build = 0;
        try {
            build = mWatchFaceData.getInt("build_int");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build;
    }

    /**
     * Sets the build version
     */
    public void setBuildNumber(Resources res) {
        if (mWatchFaceData != null) {
            try {
                // Passes null rather than the res argument, so res is ignored.
                mWatchFaceData.put("build", AppConfig.getVersionName(null));
                mWatchFaceData.put("build_int", AppConfig.getVersionCode(null));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Update created at time
     */
    public void setCreateTime() {
        if(mWatchFaceData != null) {
            try {
                // Stored in minutes since the epoch, not milliseconds, so the value fits
                // getCreateTime's int read.
                mWatchFaceData.put("created_at", System.currentTimeMillis()/60000);
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Update edited at time
     */
    public void setEditTime() {
        if(mWatchFaceData != null) {
            try {
                // Stored in minutes since the epoch, not milliseconds. compare() subtracts these
                // values, which stays small enough not to overflow.
                mWatchFaceData.put("edited_at", System.currentTimeMillis()/60000);
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the creator name to empty
     */
    public void setCreator() {
        if(mWatchFaceData != null) {
            try {
                // Writes an empty string, so getCreator then returns "" rather than "err".
                mWatchFaceData.put("creator", "");
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retrieves the last edit time
     */
    public int getEditTime() {
        int time = 0;
        try {
            time = mWatchFaceData.getInt("edited_at");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Retrieves the creation time
     */
    public int getCreateTime() {
        int time = 0;
        try {
            time = mWatchFaceData.getInt("created_at");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Retrieves the author name
     */
    public String getCreator() {
        String author = "err";
        try {
            author = mWatchFaceData.getString("creator");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return author;
    }

    /**
     * Gets the watch face editor version/target device that this watchface uses.
     * @return -1 if not set
     */
    public int getWatch()
    {
        int watch = -1;
        if(mWatchFaceData != null && mWatchFaceData.has("watch_type")) {
            try {
                watch = mWatchFaceData.getInt("watch_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return watch;
    }

    /**
     * Sets the watch face editor version/target device that this watchface uses.
     * @param device
     */
    public void setWatch(int device) {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("watch_type", device);
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retrieves this watchface's version identifier (in numerical form).
     * @return
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Resets the internal JSON object data used by this class.
     */
    public void reload()
    {
        // Clear all data before loading new data.
        mWatchFace = null;
        // Every path field is cleared before being rebuilt so that a failure below cannot leave
        // paths from a previous name behind.
        mWatchFaceData = null;
        mWatchFaceDir = null;
        mWatchFaceImageDir = null;
        mWatchFaceFontDir = null;
        mWatchFaceJson = null;
        mWatchFaceInfo = null;
        mWatchFaceSettings = null;

        // Set from default location
        if(version == 2) {
            // If we are a 2.0 watchface, get the featured watchfaces folder.
            mWatchFaceDir = new File(Environment.getExternalStorageDirectory(), "Facer2/featuredWatchFaces/" + name);
        } else {
            // Otherwise, assume the local watchfaces folder
            mWatchFaceDir = new File(Environment.getExternalStorageDirectory(), "Facer/" + name);
        }
        mWatchFaceFontDir = new File(mWatchFaceDir, "fonts");
        mWatchFaceImageDir = new File(mWatchFaceDir, "images");
        mWatchFaceJson = new File(mWatchFaceDir, "watchface.json");
        mWatchFaceInfo = new File(mWatchFaceDir, "description.json");
        mWatchFaceSettings = new File(mWatchFaceDir, "watchface_settings.json");

        // If the watchface directory already exists, fetch description.json.
        // Otherwise, create it.
        if (mWatchFaceDir.exists()) {
            try {
                // description.json is read only when the directory exists. A parse failure marks
                // the face corrupted and replaces the data with a minimal title and id object,
                // which is kept in memory and not written back here.
                mWatchFaceData = new JSONObject(mReadFile.readText(mWatchFaceInfo));
            } catch (JSONException e) {
                e.printStackTrace();
                // Once set, isCorrupted is never cleared by later reloads of this object.
                isCorrupted = true;

                // Prevent breakage due to possible corrupted watchface.
                mWatchFaceData = new JSONObject();
                try {
                    mWatchFaceData.put("title", "New WatchFace");
                    mWatchFaceData.put("id", name);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            /**
             * Read watchface data. Need to try multiple decoding steps in case a previous try/catch failed.
             */
            String watchfaceRawJson = mReadFile.readText(mWatchFaceJson);

            // First attempt: If the watchface data were unencoded, the Base64 decode will get minorly
            //      garbled but more importantly won't throw an error. In this case the Json chunks
            //      will not exist, and an exception will be thrown on the JSONArray. If the
            //      decode did succeed in getting plaintext (meaning the watchface is unencoded),
            //      the second attempt below will fail gracefully.
            try {
                // Decoding is tried first because, for non-Base64 text, the decoder usually
                // returns bytes without throwing; the garbled result then fails JSONArray parsing
                // and control falls to the plain-text attempt below. Decoding uses the platform
                // default charset, while setWatchFaceJSON encodes with String.getBytes(), which
                // also uses the default charset, so both sides stay consistent only on the same
                // device settings.
                String decodedWatchfaceRaw = new String(Base64.decode(watchfaceRawJson, Base64.DEFAULT), Charset.defaultCharset());
                mWatchFace = new JSONArray(decodedWatchfaceRaw);
            } catch (Exception e) {
                // Second attempt: The data was unencoded. Set it straight into a JSONArray.
                //      If such an operation fails, then it is likely the file is legitimately
                //      broken rather than simply encoded.
                try {
                    // Reached for unencoded files or when the decoded text was not a JSON array.
                    // If this also fails the face is marked corrupted and given an empty layer
                    // array, so callers never see a null mWatchFace after an existing directory is
                    // loaded.
                    mWatchFace = new JSONArray(watchfaceRawJson);
                } catch(Exception e2) {
                    // Logs the first exception, the one from the Base64 path, not e2 from this
                    // plain-text attempt.
                    Log.e(LegacyWatchFaceData.class.getSimpleName(), "Failed to decode Watchface Json after multiple attempts; aborting, watchface will not display.", e);
                    isCorrupted = true;
                    mWatchFace = new JSONArray();
                }
            }
        }
        // If this watchface did not exist locally,
        // and it is not a version 2 watchface, create the directories needed to store it.
        else if(version != 2) {
            FacerLog.debug(LOGTAG, "WatchFace '" + name + "' did not exist, creating.");
            // mkdir creates only one level, so this fails when the parent folder is missing, and
            // the subfolders then fail too. The results are only logged.
            FacerLog.debug(LOGTAG, "Creating WatchFace dir:     " + mWatchFaceDir.mkdir());
            FacerLog.debug(LOGTAG, "Creating Font dir:          " + mWatchFaceFontDir.mkdir());
            FacerLog.debug(LOGTAG, "Creating Image dir:         " + mWatchFaceImageDir.mkdir());

            // Generate default description.json for new watch faces.
            mWatchFaceData = new JSONObject();
            try {
                mWatchFaceData.put("title", "New WatchFace");
                mWatchFaceData.put("id", name);
                mWatchFaceData.put("protection_version", 0);
                // New faces start as protected, so the first setWatchFaceJSON call writes
                // Base64-encoded layers.
                mWatchFaceData.put("is_protected", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        }
    }

    /**
     * Set this watchface's ID.
     * This will retrigger a settings load from file.
     */
    public void setId(String id) {
        try {
            mWatchFaceData.put("id", id);
            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Re-reads everything from disk. Changes made in memory and not written, such as layer
        // edits, are discarded, and isCorrupted is not reset.
        reload();
    }

    /**
     * Removes this WatchFace from the User's system.
     */
    public void delete()
    {
        File mFile = new File(mWatchFaceDir, "/preview.png");

        // Deletes only known files and the direct contents of images and fonts. Any other file
        // left in the folder makes the final directory delete fail silently.
        mWatchFaceInfo.delete();
        mWatchFaceJson.delete();
        mWatchFaceSettings.delete();
        mFile.delete();

        if (mWatchFaceImageDir != null && mWatchFaceImageDir.exists()) {
            // listFiles can return null on an I/O error, which would throw here.
            for (File mTemp : mWatchFaceImageDir.listFiles()) {
                mTemp.delete();
            }
            mWatchFaceImageDir.delete();
        }
        if (mWatchFaceFontDir != null && mWatchFaceFontDir.exists()) {
            for (File mTemp : mWatchFaceFontDir.listFiles()) {
                mTemp.delete();
            }
            mWatchFaceFontDir.delete();
        }
        mWatchFaceDir.delete();
    }

    /**
     * Sets the parent watch face id
     */
    public void setParentId(String parentId) {
        try {
            mWatchFaceData.put("parent_id", parentId);
            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reload();
    }

    /**
     * Checks whether there is a parent
     *
     * @return
     */
    public boolean hasParent() {
        return mWatchFaceData.has("parent_id");
    }

    /**
     * Get the ID of this WatchFace's parent, if it has one set.
     * @return
     */
    public String getParentId() {
        // Returns the literal string "null", not a null reference, when no parent is set.
        String temp = "null";
        try {
            temp = mWatchFaceData.getString("parent_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Convenient access to watchface_settings.json
     *
     * @return null if settings could not be read; must be handled.
     */
    public JSONObject getWatchFaceSettings() {
        JSONObject results = null;
        try {
            // Only JSONException is caught, so any other failure from the read propagates to the
            // caller.
            results = new JSONObject(mReadFile.readText(mWatchFaceSettings));
        } catch (JSONException e) {
            Log.w(this.getClass().getSimpleName(), "Could not fetch settings data for current watchface; returning null.", e);
        }
        return results;
    }

    /**
     * Get whether this watch face has data that says it uses small notification cards
     */
    public boolean hasSmallNotificationCards() {
        boolean smallCards = false;

        JSONObject settings = getWatchFaceSettings();

        // Only a card_height of exactly 0 means small cards. A missing file, a missing key, or any
        // other value gives false.
        if(settings != null && settings.has("card_height")) {
            try {
                switch (settings.getInt("card_height")) {
                    case 0:
                        smallCards = true;
                        break;
                    default:
                        smallCards = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return smallCards;
    }

    /**
     * Get the WatchFace's directory.
     * @return
     */
    public File getWatchFaceDir()
    {
        return mWatchFaceDir;
    }

    /**
     * Get the WatchFace's image directory.
     * @return
     */
    public File getWatchFaceImageDir()
    {
        return mWatchFaceImageDir;
    }

    /**
     * Gets the WatchFace's Font Directory.
     * @return
     */
    public File getWatchFaceFontDir()
    {
        return mWatchFaceFontDir;
    }

    /**
     * Gets the WatchFace's name, as defined by the JSON description file.
     * @return
     */
    public String getName()
    {
        String temp = "null";

        if (mWatchFaceData != null) {
            try {
                temp = mWatchFaceData.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Sets the WatchFace's name.
     */
    public void setName(String newTitle)
    {
        try {
            mWatchFaceData.put("title", newTitle);
            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reload();
    }

    /**
     * Gets the WatchFace's description from the WatchFace's JSON description file.
     * @return
     */
    public String getDescription()
    {
        String temp = "";
        try
        {
            temp = mWatchFaceData.getString("description");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            try
            {
                // Adds the missing key in memory only; it is not written to disk unless another
                // setter saves the file later.
                mWatchFaceData.put("description", "");
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Sets the WatchFace's description, replacing the value in the JSON description file.
     * @param newDescription
     */
    public void setDescription(String newDescription)
    {
        try
        {
            mWatchFaceData.put("description", newDescription);
            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        reload();
    }

    /**
     * Returns this WatchFace's ID within local storage.
     * @return
     */
    public String getID()
    {
        return name;
    }

    /**
     * Gets a JSONArray representation of this WatchFace's layer structure.
     * @return
     */
    public JSONArray getWatchFaceJSON()
    {
        JSONArray mTempArray;

        if (mSingleLayer) {
            try {
                mTempArray = new JSONArray();
                FacerLog.debug("WatchHelper", "Pulling ID " + mSingleID);
                // mSingleID indexes the layer array by position, not by a layer's "id" field. An
                // out-of-range index falls through and returns the full array.
                mTempArray.put(mWatchFace.getJSONObject(mSingleID));
                return mTempArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mWatchFace;
    }

    /**
     * Sets a JSONObject representation of this WatchFace's layer structure.
     * @param mData
     */
    public void setWatchFaceJSON(JSONArray mData)
    {
        // Protection decides the on-disk format: when protected the layers are Base64-encoded,
        // otherwise they are written as plain JSON text. reload accepts either form.
        if (isProtected()) {
            String tempData = Base64.encodeToString(mData.toString().getBytes(), Base64.DEFAULT);
            mWriteFile.write(mWatchFaceJson, tempData);
        } else {
            mWriteFile.write(mWatchFaceJson, mData.toString());
        }
    }

    /**
     * Get the File object for this Watchfaces's image preview. If the preview
     * does not yet exist then it is created.
     * @return
     */
    public File getPreviewFile() {
        File mTemp = new File(mWatchFaceDir, "/preview.png");
        if (!mTemp.exists()) {
            try {
                // Creates an empty file, so getPreview then decodes nothing and returns null until
                // a real image is written.
                mTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mTemp;
    }

    /**
     * Sets the author image URL string
     * @param authorImageUrl
     */
    public void setAuthorImageUrl(String authorImageUrl) {
        try {
            mWatchFaceData.put("authorImageUrl", authorImageUrl);
            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reload();
    }

    /**
     * Gets the author's photo url
     */
    public String getAuthorImageUrl() {
        String temp = "";
        try {
            temp = mWatchFaceData.getString("authorImageUrl");
        } catch (JSONException e) {
            e.printStackTrace();

            try {
                mWatchFaceData.put("authorImageUrl", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Get a single layer's JSONObject.
     * @param ID
     * @return
     */
    public JSONObject getLayerById(Integer ID)
    {
        FacerLog.debug("LegacyWatchFaceData", "Getting Layer ID " + ID);
        JSONObject mTemp = new JSONObject();

        if (mWatchFace != null) {
            try {
                mTemp = mWatchFace.getJSONObject(ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTemp;
    }

    /**
     * Insert new layer into the JSONArray structure.
     * @param mNewLayer
     */
    public void addLayer(JSONObject mNewLayer)
    {
        mWatchFace.put(mNewLayer);
    }

    /**
     * Duplicate a layer with adjusted ID.
     * @param mNewLayer
     */
    public void duplicateLayer(JSONObject mNewLayer)
    {

        try {
            JSONObject templayer =  new JSONObject();

            Iterator<String> x = mNewLayer.keys();
            while(x.hasNext()) {
                String key = x.next();
                templayer.put(key, mNewLayer.get(key));
            }

            // The new id equals the index the copy will occupy. For example, with 3 layers the
            // copy gets id 3 at index 3. This holds only if existing ids match their indices. The
            // copy is shallow, so nested objects and arrays are shared with the source layer.
            templayer.put("id", mWatchFace.length());

            mWatchFace.put(mWatchFace.length(), templayer);
            // Unlike addLayer and setLayerById, this method persists the whole layer array to disk
            // immediately.
            setWatchFaceJSON(mWatchFace);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set a single layer to a new JSONObject, then notify the listener.
     * @param ID
     * @param mNewLayerData
     * @param mListener
     */
    public void setLayerById(Integer ID, JSONObject mNewLayerData, OnCompleteListener mListener)
    {
        FacerLog.debug("LegacyWatchFaceData", "Setting Layer ID " + ID);
        FacerLog.debug("LegacyWatchFaceData", "===New Data===");
        try {
            FacerLog.debug("LegacyWatchFaceData", mNewLayerData.toString(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After this line mWatchFace is never null, so the following check always passes.
        if (mWatchFace == null) mWatchFace = new JSONArray();

        if (mWatchFace != null) {
            try {
                // JSONArray.put(index, value) pads with nulls when ID is past the end, so a sparse
                // ID leaves null layers that getLayerById cannot read as objects.
                mWatchFace.put(ID, mNewLayerData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The listener is called even when the put failed. Nothing is written to disk here, so
        // callers must call setWatchFaceJSON to persist.
        mListener.onComplete(this);
    }

    public static interface OnCompleteListener
    {
        public abstract void onComplete(LegacyWatchFaceData watchFaceData);
    }

    /**
     * Set a single layer to a new JSONObject.
     * @param ID
     * @param mNewLayerData
     */
    public void setLayerById(Integer ID, JSONObject mNewLayerData) {
        FacerLog.debug("LegacyWatchFaceData", "Setting Layer ID " + ID);
        FacerLog.debug("LegacyWatchFaceData", "===New Data===");
        try {
            FacerLog.debug("LegacyWatchFaceData", mNewLayerData.toString(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Unlike the listener overload, this one does not create an array when mWatchFace is
            // null and will throw NullPointerException in that case.
            mWatchFace.put(ID, mNewLayerData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the author ID from the file. Please note that this is NOT the actual author's name.
     */
    public String getAuthor()
    {
        String temp = "";
        try {
            temp = mWatchFaceData.getString("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets the author ID.
     * @param authorId
     */
    public void setAuthor(String authorId)
    {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("user", authorId);
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get whether this watchface is a beta submission.
     * @return
     */
    public Boolean getIsBeta() {
        Boolean tempBool;
        try {
            if(mWatchFaceData.has("is_beta")) {
                tempBool = mWatchFaceData.getBoolean("is_beta");
            } else {
                tempBool = false;
            }
        } catch (JSONException e) {
            tempBool = false;
        }
        return tempBool;
    }

    // Feature names reported by getFeatureList() below
    private static final String FEATURE_WEATHER = "weather", FEATURE_ANIMATED = "animated", FEATURE_BATTERY = "battery", FEATURE_DATE = "date";

    /**
     * Sets whether this watchface is a beta submission.
     * @param value
     */
    public void setIsBeta(boolean value) {
        if(mWatchFaceData != null) {
            try {
                mWatchFaceData.put("is_beta", value);
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the feature list from the watch face.
     * @return
     */
    public List<String> getFeatureList()
    {
        List<String> features = new ArrayList<>();

        try {
            // null check
            if( mWatchFace != null ) {

                // variable declarations
                boolean usesWeatherData   = false;
                boolean usesBatteryData   = false;
                boolean uses12HourTime    = false;
                boolean uses24HourTime    = false;
                boolean usesTodaysDate    = false;
                boolean usesDeviceInfo    = false;

                // convert the watch face from a JSON array to a string that can be scanned
                String tempString = mWatchFace.toString(0);

                // check for the presence of the 12-hour time codes, set the flag upon hit
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DK#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#Dh#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DKZ#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DhZ#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DhZA#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DhZB#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DhoT#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DWFK#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DWFKS#" );
                if ( !uses12HourTime ) uses12HourTime = tempString.contains( "#DhT#" );

                // check for the presence of the 24-hour time codes, set the flag upon hit
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DkT#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DWFHS#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DWFH#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DhoTb#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DkZ#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DHZ#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#DH#" );
                if ( !uses24HourTime ) uses24HourTime = tempString.contains( "#Dk#" );

                // check for the presence of the battery codes, set the flag upon hit
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BLP#" );
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BLN#" );
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BTC#" );
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BTI#" );
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BTL#" );
                // Because each check runs only while the flag is false, the first hit stops
                // further checks for that group, and the order of checks inside a group does not
                // change the result.
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BS#" );
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BTCN#" );
                if ( !usesBatteryData ) usesBatteryData = tempString.contains( "#BTIN#" );

                // check for the presence of the weather codes, set the flag upon hit
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WTH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WTL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WCCI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WCCID#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WCCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WCHN#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WCHP#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFAH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFAL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFACT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFACI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFACJ#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFBH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFBL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFBCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFBCI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFBCJ#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFCH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFCL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFCCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFCCI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFCCJ#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFDH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFDL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFDCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFDCI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFDCJ#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFEH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFEL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFECT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFECI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFECJ#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFFH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFFL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFFCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFFCI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFFCJ#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFGH#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFGL#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFGCT#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFGCI#" );
                if ( !usesWeatherData ) usesWeatherData = tempString.contains( "#WFGCJ#" );

                // check for the presence of the date codes, set the flag upon hit
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#Dy#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#Dyy#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#Dyyyy#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DM#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DMM#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DMMM#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DMMMM#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DW#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#Dw#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DD#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#Dd#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DE#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DEE#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DEEE#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DEEEE#" );
                if ( !usesTodaysDate ) usesTodaysDate = tempString.contains( "#DF#" );

                // check for the presence of the device tags, set the flag upon hit
                if ( !usesDeviceInfo ) usesDeviceInfo = tempString.contains( "#ZDEVICE#" );
                if ( !usesDeviceInfo ) usesDeviceInfo = tempString.contains( "#ZMANU#" );

                // special checks for animations and extra processing
                if (usesHighFramerate()) {
                    features.add(FEATURE_ANIMATED);
                }

                // add the respective strings to the features list and return them
                if ( usesWeatherData )  features.add(FEATURE_WEATHER);
                if ( usesBatteryData )  features.add(FEATURE_BATTERY);
                if ( usesTodaysDate )   features.add(FEATURE_DATE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return features;
    }

    /**
     * Sets Primary Lighter color in Int format
     */
    public void setPrimaryLightColor(int color) {
        if (mWatchFaceData != null) {
            try {
                // Alpha is masked off and the color is stored as six hex digits. For example,
                // 0x80FF0000 is stored as "#FF0000". Reading it back through Color.parseColor
                // therefore always yields an opaque color.
                mWatchFaceData.put("primary_light_color", String.format("#%06X", 0xFFFFFF & color));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets Primary Lighter color in Int format
     *
     * @return
     */
    public int getPrimaryLightColor() {
        int temp = Color.WHITE;
        try {
            // Older files may store the color as an int and newer ones as a hex string, so both
            // forms are accepted. A missing key throws JSONException and the method returns white.
            // An unparseable string makes Color.parseColor throw IllegalArgumentException, which
            // is not caught here.
            if (mWatchFaceData.get("primary_light_color") instanceof String) {
                temp = Color.parseColor(mWatchFaceData.getString("primary_light_color"));
            } else {
                temp = mWatchFaceData.getInt("primary_light_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets Primary Lighter color in HTML format
     *
     * @return
     */
    public String getPrimaryLightColorString() {
        String temp = "#ffffff";
        try {
            if (mWatchFaceData.get("primary_light_color") instanceof String) {
                temp = mWatchFaceData.getString("primary_light_color");
            } else {
                // Converts a stored int to the same six-digit form the setters write. For example,
                // -1 becomes "#FFFFFF".
                temp = String.format("#%06X", 0xFFFFFF & mWatchFaceData.getInt("primary_light_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets Primary color in Int format
     */
    public void setPrimaryColor(int color) {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("primary_color", String.format("#%06X", 0xFFFFFF & color));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets Primary color
     *
     * @return
     */
    public int getPrimaryColor() {
        int temp = Color.WHITE;
        try {
            if (mWatchFaceData.get("primary_color") instanceof String) {
                temp = Color.parseColor(mWatchFaceData.getString("primary_color"));
            } else {
                temp = mWatchFaceData.getInt("primary_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets Primary color in HTML format
     *
     * @return
     */
    public String getPrimaryColorString() {
        String temp = "#ffffff";
        try {
            if (mWatchFaceData.get("primary_color") instanceof String) {
                temp = mWatchFaceData.getString("primary_color");
            } else {
                temp = String.format("#%06X", 0xFFFFFF & mWatchFaceData.getInt("primary_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets Primary Darker color in Int format
     */
    public void setPrimaryDarkColor(int color) {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("primary_dark_color", String.format("#%06X", 0xFFFFFF & color));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets Primary Darker color in Int format
     *
     * @return
     */
    public int getPrimaryDarkColor() {
        int temp = Color.WHITE;
        try {
            if (mWatchFaceData.get("primary_dark_color") instanceof String) {
                temp = Color.parseColor(mWatchFaceData.getString("primary_dark_color"));
            } else {
                temp = mWatchFaceData.getInt("primary_dark_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets Primary Darker color in HTML format
     *
     * @return
     */
    public String getPrimaryDarkColorString() {
        String temp = "#ffffff";
        try {
            if (mWatchFaceData.get("primary_dark_color") instanceof String) {
                temp = mWatchFaceData.getString("primary_dark_color");
            } else {
                temp = String.format("#%06X", 0xFFFFFF & mWatchFaceData.getInt("primary_dark_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets Secondary Lighter color in Int format
     */
    public void setSecondaryLightColor(int color) {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("secondary_light_color", String.format("#%06X", 0xFFFFFF & color));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets Secondary Lighter color in Int format
     *
     * @return
     */
    public int getSecondaryLightColor() {
        int temp = Color.WHITE;
        try {
            if (mWatchFaceData.get("secondary_light_color") instanceof String) {
                temp = Color.parseColor(mWatchFaceData.getString("secondary_light_color"));
            } else {
                temp = mWatchFaceData.getInt("secondary_light_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets Secondary Lighter color in HTML format
     *
     * @return
     */
    public String getSecondaryLightColorString() {
        String temp = "#ffffff";
        try {
            if (mWatchFaceData.get("secondary_light_color") instanceof String) {
                temp = mWatchFaceData.getString("secondary_light_color");
            } else {
                temp = String.format("#%06X", 0xFFFFFF & mWatchFaceData.getInt("secondary_light_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets Secondary color in Int format
     */
    public void setSecondaryColor(int color) {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("secondary_color", String.format("#%06X", 0xFFFFFF & color));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets Secondary color
     *
     * @return
     */
    public int getSecondaryColor() {
        int temp = Color.WHITE;
        try {
            if (mWatchFaceData.get("secondary_color") instanceof String) {
                temp = Color.parseColor(mWatchFaceData.getString("secondary_color"));
            } else {
                temp = mWatchFaceData.getInt("secondary_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets Secondary color in HTML format
     *
     * @return
     */
    public String getSecondaryColorString() {
        String temp = "#ffffff";
        try {
            if (mWatchFaceData.get("secondary_color") instanceof String) {
                temp = mWatchFaceData.getString("secondary_color");
            } else {
                temp = String.format("#%06X", 0xFFFFFF & mWatchFaceData.getInt("secondary_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets Secondary Darker color in Int format
     */
    public void setSecondaryDarkColor(int color) {
        if (mWatchFaceData != null) {
            try {
                mWatchFaceData.put("secondary_dark_color", String.format("#%06X", 0xFFFFFF & color));
                mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets Secondary Darker color in Int format
     *
     * @return
     */
    public int getSecondaryDarkColor() {
        int temp = Color.WHITE;
        try {
            if (mWatchFaceData.get("secondary_dark_color") instanceof String) {
                temp = Color.parseColor(mWatchFaceData.getString("secondary_dark_color"));
            } else {
                temp = mWatchFaceData.getInt("secondary_dark_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets Secondary Darker color in HTML format
     *
     * @return
     */
    public String getSecondaryDarkColorString() {
        String temp = "#ffffff";
        try {
            if (mWatchFaceData.get("secondary_dark_color") instanceof String) {
                temp = mWatchFaceData.getString("secondary_dark_color");
            } else {
                temp = String.format("#%06X", 0xFFFFFF & mWatchFaceData.getInt("secondary_dark_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sets the parse id
     *
     * @param parseID
     */
    public void setParseID(String parseID) {
        try {
            mWatchFaceData.put("parseID", parseID);
            mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the parse id
     */
    public void removeParseID() {
        // No null guard is used here; calling this on a version 2 face that does not exist throws
        // NullPointerException.
        mWatchFaceData.remove("parseID");
        mWriteFile.write(mWatchFaceInfo, mWatchFaceData.toString());
    }

    /**
     * Gets the parse ID for this watch face ID.
     *
     * @return
     */
    public String getParseID() {
        String temp = "null";
        try {
            temp = mWatchFaceData.getString("parseID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets whether this watch face has a parse ID
     *
     * @return
     */
    public boolean hasParseID() {
        return mWatchFaceData.has("parseID");
    }

    /**
     * Gets preview file as a bitmap if it exists
     * @return Bitmap - The bitmap file of preview.png
     */
    public Bitmap getPreview() {
        // BitmapFactory returns null when the file is missing or not a decodable image.
        return BitmapFactory.decodeFile(mWatchFaceDir.getPath() + "/preview.png");
    }

    /**
     * Check if this WatchFace is capable of being played at a high FPS rate.
     * @return
     */
    public boolean usesHighFramerate()
    {
        // Throws NullPointerException if no layers are loaded, so getFeatureList's own null check
        // on mWatchFace is the only guard for that caller. Any text in parentheses that holds no
        // colon and no line break counts as a function, so a literal "(x)" in a layer string also
        // turns this on.
        String data = mWatchFace.toString();

        // Check for smooth scrolling
        if(data.contains("#DWFSS#") || data.contains("#DSMOOTH#")) {
            return true;
        }

        // Process all functions.
        Pattern mPattern = Pattern.compile("\\(([^:\\r\\n]*)\\)");
        Matcher mMatcher = mPattern.matcher(data);

        // If there are any functions, we assume that a high framerate is needed.
        if(mMatcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To be used by the list sorter
     *
     * @param data
     * @param mode
     * @return
     */
    public int compare(LegacyWatchFaceData data, String mode)
    {
        int compare = 0;
        // Integer.decode accepts decimal, "0x" and "#" hex, and leading-zero octal input. A
        // non-numeric mode throws NumberFormatException. Any value other than 1, 2 or 3 sorts by
        // name in ascending order.
        int mMode = Integer.decode(mode);
        switch (mMode)
        {
            default :
                // Uses the JSON title, not the folder name; a face with no title compares as
                // "NULL".
                compare = getName().toUpperCase().compareTo(data.getName().toUpperCase());
                break;
            case 1 :
                compare = data.getName().toUpperCase().compareTo(getName().toUpperCase());
                break;
            case 2 :
                // Modes 2 and 3 sort by edit time, newest first and oldest first respectively. A
                // missing edited_at reads as 0.
                compare = data.getEditTime() - getEditTime();
                break;
            case 3 :
                compare = getEditTime() - data.getEditTime();
                break;
        }
        return compare;
    }
}
