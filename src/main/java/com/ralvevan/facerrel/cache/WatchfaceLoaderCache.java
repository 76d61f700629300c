package com.ralvevan.facerrel.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.lib.storage.io.ContentType;
import com.ralvevan.facerrel.lib.storage.io.TextStreamReader;
import com.ralvevan.facerrel.lib.storage.io.ZipTextReader;
import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;
import com.ralvevan.facerrel.model.cache.CachedWatchface;
import com.ralvevan.facerrel.model.watchface.WatchfaceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A LRU Cache of watchface data objects loaded from disk.
 */

class WatchfaceLoaderCache extends LruCache<String, CachedWatchface> {

    // Instance variables.
    private final Context context;

    // Owner object.
    final WatchfaceStore owner;

    /**
     * The owner back-reference is kept for the store this cache serves.
     */
    public WatchfaceLoaderCache(WatchfaceStore owner, Context context, int maxSize){
        // maxSize counts entries, since sizeOf is not overridden.
        super(maxSize);
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected CachedWatchface create(String watchfaceID) {
        // A null return means a miss is not cached, so a missing face is reloaded from disk on
        // every get.
        return loadWatchface(watchfaceID);
    }

    @Override
    protected void entryRemoved(boolean evicted, String watchfaceID, CachedWatchface oldValue, CachedWatchface newValue) {
        // Delegates so the release logic can be overridden or tested separately.
        onEntryRemoved(evicted, watchfaceID, oldValue, newValue);
    }

    /**
     * This will return the "Watchface" and "WatchfaceData" tuple, and load them into the cache, if they exist, and neither if not.
     *
     * @param watchfaceID: A WatchfaceID to loaded the Watchface Data objects for.
     * @return any existing watchface data loaded into cache.
     */
    protected CachedWatchface loadWatchface(String watchfaceID){

        // Compile the object that was pulled in from disk.
        CachedWatchface result = null;

        // Initialize access to our storage mechanisms.
        WatchfaceStorage storage = WatchfaceStorage.getInstance(this.context);

        // Retrieve a reference to the bundle file, or default to raw data location if not found.
        File watchfaceFile = storage.cacheDataFile(watchfaceID);
        // The bundle file takes priority over the raw data file.
        if(!watchfaceFile.exists()){
            // May still not exist; later branches decide between asset, faces directory or
            // failure.
            watchfaceFile = storage.dataFile(watchfaceID);
        }

        // Extract the watchface bundled in the app's assets, when no stored file exists and the build
        // is an individual, non-collection release.
        File tmpFailover = null;
        boolean hasZippedAsset = false;
        // Both conditions are constant string tests, so whether this branch runs is fixed per
        // build.
        if (!watchfaceFile.exists() && "individualRelease".contains("individual")
                && !"sampleCollection".toLowerCase().contains("collection")) {

            // Always the same cache path, so each extraction overwrites the last one.
            tmpFailover = new File(this.context.getCacheDir() + "/watchface.zip");

            try {

                // Copy the bundled asset into the cache directory.
                InputStream inputStream = this.context.getAssets().open("watchface.zip");
                // available() may not report the full asset size and read() may fill only part of
                // the buffer; the result relies on both covering it.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                FileOutputStream fos = new FileOutputStream(tmpFailover);
                fos.write(buffer);
                fos.close();
            } catch (IOException e) {
                // On failure hasZippedAsset is still set, so the zip branch then reads a missing
                // or partial temporary file.
                e.printStackTrace();
            }

            // Note that the asset was extracted.
            hasZippedAsset = true;
        }

        // Define our data.
        String jsonData = null;
        // Only the raw-directory branch sets this.
        File imageDirectory = null;
        // Owned by the draft on success; recycled below on any failure.
        Map<String, Bitmap> imageStore = null;
        // Replaced in each branch before use.
        List<String> typefaceNames = null;

        // Load from the raw faces directory when neither a stored file nor an extracted asset is available.
        if(!watchfaceFile.exists() && !hasZippedAsset){

            // Failover call that handles when the watchfaceID is not from Bundle storage, but rather, from raw file storage.
            File bundleFile = storage.legacyFile(watchfaceID);

            // Check file system.
            if(bundleFile.exists() && bundleFile.isDirectory()){

                // Load the watchface JSON file into memory.
                File watchfaceJSONFile = new File(bundleFile, "watchface.json");

                // Check if the file exists and load data in if so.
                if(watchfaceJSONFile.exists()){

                    // Initialize our string reader and load the data into cache.
                    TextStreamReader reader = new TextStreamReader();

                    // The opened stream is not closed explicitly here.
                    try {

                        // Check if the JSON file exists and retrieve data from it.
                        jsonData = reader.read(new FileInputStream(watchfaceJSONFile));
                        // A null read falls through to cleanup and returns null.
                        if(jsonData != null) {

                            // Load the typefaces and image files for this watchface into memory.
                            typefaceNames =  TypefaceManager2.extractFromDirectory(context, bundleFile);
                            // Images are read from the "images" subfolder of the faces directory.
                            imageDirectory = new File(bundleFile, "images");
                            // Loaded before parsing, so a parse failure must recycle them below.
                            imageStore = WatchfaceFactory.loadImages(imageDirectory);

                            // Convert our data to a JSONArray, decoding it from Base64 if needed.
                            try {

                                // Plain JSON is tried first; Base64-encoded text is the fallback.
                                JSONArray watchfaceJSON;
                                // If the decoded text still is not valid JSON, the outer catch
                                // logs and the images are released.
                                try {
                                    watchfaceJSON = new JSONArray(jsonData);
                                }catch(JSONException e){
                                    // UTF-8 is always supported, so UnsupportedEncodingException
                                    // is only declared, not expected.
                                    try {
                                        jsonData = new String(Base64.decode(jsonData, android.util.Base64.DEFAULT), "UTF-8");
                                    } catch (IllegalArgumentException notBase64) {
                                        throw e;
                                    }
                                    watchfaceJSON = new JSONArray(jsonData);
                                }

                                // The loaded images are kept by the draft.
                                return WatchfaceFactory.createDraft(watchfaceID, watchfaceJSON, imageStore, typefaceNames);

                            } catch (JSONException e) {
                                // Logs watchfaceFile, which here is the missing bundle/data path,
                                // not the JSON file actually read.
                                Log.w(this.getClass().getSimpleName(), "Encountered a JSONException while attempting to parse data from file [" + watchfaceFile.getAbsolutePath() + "]; aborting.", e);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // As above, the logged path is not the file that was opened.
                        Log.w(this.getClass().getSimpleName(), "Encountered a FileNotFoundException while attempting to open file [" + watchfaceFile.getAbsolutePath() + "]; aborting.", e);
                    } catch (UnsupportedEncodingException e) {
                        Log.w(this.getClass().getSimpleName(), "Could not decode watchface JSON, an unexpected encoding type was present; aborting.", e);
                    }

                    // Release the images after a failed load.
                    if(imageStore != null && imageStore.size() > 0){
                        // Every bitmap is recycled, since no draft took ownership of them.
                        Set<String> keySet = imageStore.keySet();
                        for(String key : keySet){
                            imageStore.get(key).recycle();
                        }
                        // Clearing prevents later reuse of the recycled bitmaps.
                        imageStore.clear();
                    }
                }
            }
        }
        else {

            // Instantiate a ZIP reader.
            TextStreamReader reader = new ZipTextReader(ContentType.DATA);
            // This branch handles a stored zip or the extracted asset.
            try {

                // Check if the file exists.
                if(watchfaceFile.exists()) {

                    // Zipped file exists, load it in.
                    jsonData = reader.read(new FileInputStream(watchfaceFile));
                }
                else{

                    // Extracted from assets, use that path, instead.
                    jsonData = reader.read(new FileInputStream(tmpFailover));
                }

                // Check if the DATA zip entry exists and retrieve data from it.
                if(jsonData != null) {

                    // Load the typefaces for this watchface.
                    Log.w(this.getClass().getSimpleName(), "Extracting typefaces for watchface [" + watchfaceID + "]");
                    // Placeholder; reassigned on both paths below.
                    typefaceNames = new ArrayList<>();
                    // The stored file wins over the asset, matching the JSON source chosen above.
                    if(watchfaceFile != null && watchfaceFile.exists()) {
                        // Fonts come from the same zip the JSON was read from.
                        typefaceNames = TypefaceManager2.extractFromZipFile(context, watchfaceFile);
                    }
                    else{
                        // Also reached when the asset extraction failed, which then throws
                        // FileNotFoundException.
                        typefaceNames = TypefaceManager2.extractFromZipFile(context, tmpFailover);
                    }

                    // Convert our data to a JSONArray.
                    try {

                        // Retrieve our image resources in bitmap form.
                        if(hasZippedAsset){
                            // The same source rule as for the typefaces applies.
                            imageStore = WatchfaceFactory.loadImagesFromZip(tmpFailover);
                        }
                        else{
                            imageStore = WatchfaceFactory.loadImagesFromZip(watchfaceFile);
                        }

                        // Load our actual JSONArray.
                        JSONArray watchfaceJSON = null;

                        // Handle both encoded and unencoded watchface data.
                        try {
                            // Same plain-then-Base64 fallback as the directory branch.
                            watchfaceJSON = new JSONArray(jsonData);
                        }catch(JSONException e){
                            try {
                                jsonData = new String(Base64.decode(jsonData, android.util.Base64.DEFAULT), "UTF-8");
                            } catch (IllegalArgumentException notBase64) {
                                throw e;
                            }
                            // A second failure is caught below and the images are recycled.
                            watchfaceJSON = new JSONArray(jsonData);
                        }

                        // Create our Watchface Draft, which keeps the loaded images.
                        return WatchfaceFactory.createDraft(watchfaceID, watchfaceJSON, imageStore, typefaceNames);

                    } catch (JSONException e) {
                        // For the asset path, the logged file is the missing stored file.
                        Log.w(this.getClass().getSimpleName(), "Encountered a JSONException while attempting to parse data from file [" + watchfaceFile.getAbsolutePath() + "]; aborting.", e);
                    }
                }
            } catch (FileNotFoundException e) {
                // The images are not loaded yet when this is thrown, so the cleanup below is a
                // no-op.
                Log.w(this.getClass().getSimpleName(), "Encountered a FileNotFoundException while attempting to open file [" + watchfaceFile.getAbsolutePath() + "]; aborting.", e);
            } catch (UnsupportedEncodingException e) {
                Log.w(this.getClass().getSimpleName(), "Could not decode watchface JSON, an unexpected encoding type was present; aborting.", e);
            }

            // Release the images after a failed load.
            if(imageStore != null && imageStore.size() > 0){
                // Same release rule as the directory branch.
                Set<String> keySet = imageStore.keySet();
                for(String key : keySet){
                    imageStore.get(key).recycle();
                }
                // Clearing prevents later reuse of the recycled bitmaps.
                imageStore.clear();
            }
        }

        // Always null here; every successful path returns from inside the try.
        return result;
    }

    /**
     * entryRemoved from the LRU Cache.
     * @param evicted: If the entry was evicted from the base cache, or explicitly removed by a call.
     * @param watchfaceID: The entry's ID.
     * @param oldValue: The entry's previous value.
     * @param newValue: The entry's new value, if available.
     */
    protected void onEntryRemoved(boolean evicted, String watchfaceID, CachedWatchface oldValue, CachedWatchface newValue){
        // Calls the base implementation explicitly, which is empty.
        super.entryRemoved(evicted, watchfaceID, oldValue, newValue);

        // Print debug message on what happened.
        Log.e(WatchfaceStore.class.getSimpleName(), "entryRemoved() was called; evicted [" + (evicted ? "true" : "false") + "], watchfaceID [" + watchfaceID + "], previous value [" + (oldValue != null ? "exists" : "null") + "], new value [" + (newValue != null ? "exists" : "null") + "]");

        // Attempt to release resources.
        if(evicted && oldValue != null){
            // Only evictions release; explicit remove() calls leave the bitmaps to whoever still
            // holds the entry.
            oldValue.release();
        }
    }
}
