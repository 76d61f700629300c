package com.ralvevan.facerrel.cache;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.lib.io.writer.BytesFileWriter;
import com.ralvevan.facerrel.lib.io.writer.ZipFileAdder;
import com.ralvevan.facerrel.model.cache.CachedWatchface;
import com.ralvevan.facerrel.model.watchface.WatchfaceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * A store for watchface data on disk, backed by LRU Caches of loaded watchface objects.
 */

public class WatchfaceStore {

    // Singleton instance.
    private static WatchfaceStore instance = null;

    // Instance variables
    private final Context context;

    // Cache instances.
    private final WatchfaceDataCache watchfaceCache;
    /**
     * Sized to 1 so only one fully loaded face with its bitmaps stays in memory; loading a second
     * face evicts and releases the first.
     */
    private final WatchfaceLoaderCache faceCache;

    /**
     * @return a singleton instance of the WatchfaceStore
     */
    public static synchronized WatchfaceStore getInstance(Context context){

        // Check if the instance is null.
        if (instance == null){
            // The first caller's context is kept for the singleton's whole life; later context
            // arguments are ignored.
            instance = new WatchfaceStore(context);
        }

        return instance;
    }

    /**
     * Constructor.
     *
     * Allocate memory for the LRU Caches.
     *
     * @param context: Context for file IO operations.
     */
    private WatchfaceStore(Context context){

        // Set the context.
        this.context = context;

        // Define a reasonable number of elements to hold.
        final int DATA_CACHE_SIZE = 10;
        // Holds up to 10 entries; see WatchfaceDataCache for how entries are built.
        watchfaceCache = new WatchfaceDataCache(this, context, DATA_CACHE_SIZE);

        // Define a reasonable number of elements to hold.
        final int FACE_CACHE_SIZE = 1;
        // create() loads from disk on a miss, so get() can block on file IO and zip parsing.
        faceCache = new WatchfaceLoaderCache(this, context, FACE_CACHE_SIZE);
    }

    /**
     * This will return true if the requested watchfaceID is stored, and false otherwise.
     * @return if watchface data exists for the requested watchfaceID.
     */
    public boolean hasWatchface(String watchfaceID){

        // Get storage access.
        WatchfaceStorage storage = WatchfaceStorage.getInstance(this.context);

        // Check for an existing watchface file.
        File existingFile = storage.metaFile(watchfaceID);
        // Checked first; the directory listing below is the slower fallback.
        if(existingFile != null && existingFile.exists()){
            // An existing file counts as stored even if its contents are incomplete.
            return true;
        }

        // Check for the presence of the watchfaceID in our listing of local storage.
        return storage.listFaces(this.context, false).contains(watchfaceID);
    }

    /**
     * This will return the "Watchface" object, if one already exists, and null otherwise.
     *
     * @param watchfaceID: A WatchfaceID to load the Watchface object for.
     * @return any existing watchface object loaded into cache.
     */
    public WatchfaceInfo getWatchface(String watchfaceID){
        // A cast of the data cache entry; null when nothing can be built for the id.
        return (WatchfaceInfo) this.watchfaceCache.get(watchfaceID);
    }

    /**
     * This will inflate the "Watchface" and "WatchfaceData" objects, if they exist, and neither if not.
     *
     * @param watchfaceID: A WatchfaceID to load the Watchface Data objects for.
     * @return any existing watchface data loaded into cache.
     */
    public CachedWatchface getFaceData(String watchfaceID){
        // Null ids are filtered out because LruCache.get throws on a null key.
        return watchfaceID != null ? this.faceCache.get(watchfaceID) : null;
    }

    /**
     * This will cache and save the contents of the watchface data to a filename with the requested name.
     *
     * @param watchfaceID: Watchface ID of the watchface being loaded.
     * @param zippedData: Zipped watchface data (in byte[] format) to save to disk.
     * @return true if the data was successfully saved.
     */
    public boolean saveWatchface(String watchfaceID, byte[] zippedData){
        // Stays false for empty data or a blank id, without touching disk.
        boolean result = false;

        // Check if the request is valid.
        if(zippedData != null && zippedData.length >= 1
                && watchfaceID != null && !"".equals(watchfaceID.trim())) {

            // Retrieve a reference to the destination file.
            File destinationFile = WatchfaceStorage.getInstance(this.context).dataFile(watchfaceID);

            // Only creating the file is guarded here; write failures surface via the writer's
            // return value.
            try {

                // Check if we need to make a new file.
                if (!destinationFile.exists()) {

                    // Check to see if the file is actually a directory; delete the directory if so.
                    if (destinationFile.isDirectory()) {
                        // delete() on a non-empty directory fails and is not checked; the later
                        // createNewFile then throws and returns false.
                        destinationFile.delete();
                    }

                    // Create the parent directories and the new file.
                    destinationFile.getParentFile().mkdirs();
                    // The return of mkdirs is ignored; failure shows up as an IOException from
                    // createNewFile.
                    destinationFile.createNewFile();
                }
            } catch (IOException e) {
                // The id is included so a failing id can be matched to its file.
                Log.w(this.getClass().getSimpleName(), "Unable to add data to cache for watchface [" + watchfaceID + "], a new data file could not be created; aborting.", e);
                // Returns false before writing, so the cached face data is left in place.
                return result;
            }

            // Make our FileWriter call.
            result = new BytesFileWriter().writeToFile(zippedData, destinationFile);

            // Remove any loaded face data for this watchface.
            this.faceCache.remove(watchfaceID);
        }

        // True only when the bytes were written; the face cache entry is dropped even when the
        // write failed.
        return result;
    }

    /**
     * Drops the loaded metadata and face data of a watchface whose stored data changed, so the
     * next get reads it again.
     *
     * @param watchfaceID: Watchface ID of the changed watchface.
     * @return true once both caches no longer hold the watchface.
     */
    public boolean markUpdated(String watchfaceID){
        if(watchfaceID == null){
            return false;
        }
        this.watchfaceCache.remove(watchfaceID);
        this.faceCache.remove(watchfaceID);
        return true;
    }

    /**
     * This will delete the stored watchface data, if there is any.
     *
     * @param watchfaceID: Watchface ID of the watchface being deleted.
     * @return a boolean result, where true means we successfully deleted it.
     */
    public boolean deleteWatchface(String watchfaceID){
        // True if the id was not stored at all, or if at least one location was deleted; partial
        // deletes also report true.
        boolean result = false;

        // Check if the request is valid.
        if(watchfaceID != null && !"".equals(watchfaceID.trim())){

            // Get storage access.
            WatchfaceStorage storage = WatchfaceStorage.getInstance(this.context);

            // If the watchface isn't stored, we can consider this a success.
            if(!this.hasWatchface(watchfaceID)){
                // Deletion still continues below to clear leftovers the listing might have missed.
                result = true;
            }

            // Check for each of our directories as necessary.
            File facesDir = storage.metaFile(watchfaceID);
            // Each location is removed independently, so one failure does not stop the others.
            if(facesDir.exists()){
                result |= this.deleteRecursively(facesDir, true);
            }
            File zippedFaceDir = storage.cacheDataFile(watchfaceID);
            if(zippedFaceDir.exists()){
                result |= this.deleteRecursively(zippedFaceDir, true);
            }
            File imageDir = storage.getImageDirectory(watchfaceID);
            if(imageDir.exists()){
                result |= this.deleteRecursively(imageDir, true);
            }
            File dataLoc = storage.dataFile(watchfaceID);
            if(dataLoc.exists()){
                result |= this.deleteRecursively(dataLoc, true);
            }
            File facesDirectory = storage.legacyFile(watchfaceID);
            if(facesDirectory.exists()){
                result |= this.deleteRecursively(facesDirectory, true);
            }

            // Remove any LRU cache data on this object.
            this.watchfaceCache.remove(watchfaceID);
            // Removing the face entry is an explicit removal, so onEntryRemoved is called with
            // evicted false and does not release its bitmaps.
            this.faceCache.remove(watchfaceID);
        }

        // Caches are cleared even when some file deletions failed.
        return result;
    }

    /**
     * A simple recursive method to delete the given file or directory.
     * @param file: An abstract "File" object to delete recursively.
     * @param rookie: If true, the contents of a directory are deleted recursively first.
     * @return a boolean result, where true means the given file was deleted.
     */
    private boolean deleteRecursively(File file, boolean rookie){
        // False for null or missing input; failures of children are ignored and surface only as
        // the parent's delete() returning false.
        boolean result = false;

        // Check if the file is non-null.
        if(file != null){

            // Check if the "File" exists.
            if(file.exists()){

                // Check if the "File" is actually a directory to be deleted.
                if(file.isDirectory() && rookie){

                    // Loop through its files recursively.
                    File[] children = file.listFiles();
                    // listFiles returns null on IO error; the directory delete below then fails.
                    if(children != null && children.length > 0){

                        // Call recursively for results.
                        for(File child : children){
                            this.deleteRecursively(child, true);
                        }
                    }
                }

                // Delete the file or directory.
                result = file.delete();
            }
        }

        // A directory whose children could not all be removed reports false.
        return result;
    }

    /**
     * This will read the contents of a file in the cache.
     *
     * @param watchfaceID: Watchface ID of the cached watchface data.
     */
    public static NamedBytes readWatchfaceData(Context context, String watchfaceID){

        // Determine if our request is valid.
        NamedBytes result = null;
        // Prefers the bundle file and falls back to the raw data file, the same order
        // loadWatchface uses.
        if(watchfaceID != null && !"".equals(watchfaceID.trim())){

            // Get storage access.
            WatchfaceStorage storage = WatchfaceStorage.getInstance(context);

            // Retrieve a reference to the bundle file, or default to raw data location if not found.
            File bundleDirectory = storage.cacheDataFile(watchfaceID);
            // Assigned on both branches below.
            File zipFile = null;
            // When neither file exists, FileInputStream throws and null is returned after logging.
            if(bundleDirectory.exists()){
                zipFile = bundleDirectory;
            }
            else{
                zipFile = storage.dataFile(watchfaceID);
            }

            // The FileInputStream is closed once the read finishes or fails.
            FileInputStream input = null;
            try {
                input = new FileInputStream(zipFile);
                // Compile our data into a return call.
                result = new NamedBytes(watchfaceID, IOUtils.toByteArray(input));
            } catch (IOException e) {
                // Returns null on any read error.
                Log.w(WatchfaceStore.class.getSimpleName(), "Unable to read bytes from disk for watchface [" + watchfaceID + "], aborting.", e);
            } finally {
                IOUtils.closeQuietly(input);
            }
        }

        // Null for a blank id or an unreadable file.
        return result;
    }

    /**
     * Provided a watchfaceID that currently has a full watchface folder, this will return the full directory as zipped bytes.
     * @param watchfaceID: The watchfaceID String to zip the directory for.
     * @return a zipped file, or null
     */
    public static NamedBytes zipWatchface(Context context, String watchfaceID){
        // Null unless the faces directory exists and is a directory.
        NamedBytes result = null;

        // Check if the request is valid.
        if(watchfaceID != null && !"".equals(watchfaceID.trim())) {

            // Get watchface directory access.
            File facesDir = WatchfaceStorage.getInstance(context).legacyFile(watchfaceID);
            // Only a directory counts; a plain file with this name yields null.
            if(facesDir.exists() && facesDir.isDirectory()){

                // Create a ByteArrayOutputStream and a ZipOutputStream. These will be used on every iteration.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole zip is built in memory, so its size is bounded by the heap.
                ZipOutputStream zos = new ZipOutputStream(baos);

                // Iterate through our files, and zip per each top-level unit in the Watchface directory.
                ZipFileAdder adder = new ZipFileAdder();
                // Only one level of nesting is handled by push/pop; deeper children are left to
                // addToZip.
                for(File faceFile : facesDir.listFiles()){
                    // Subfolder entries are prefixed with the folder name, e.g. images/a.png.
                    if(faceFile.isDirectory()){

                        // Note that we are pushing a new directory.
                        adder.pushDirectory(faceFile.getName());

                        // Zip the folder's children.
                        for(File faceFolderFile : faceFile.listFiles()){

                            // Make our call to zip.
                            adder.addToZip(faceFolderFile, zos);
                        }

                        // Note that we are popping a directory after zipping all children.
                        adder.popDirectory();
                    }
                    else{
                        // Top-level files sit at the zip root.
                        adder.addToZip(faceFile, zos);
                    }
                }

                // Close the stream.
                IOUtils.closeQuietly(zos);

                // Compile our data into a return call; the zip has no root directory.
                result = new NamedBytes(watchfaceID, baos.toByteArray());
            }
        }

        // The stream is closed before toByteArray so the zip's central directory is written out.
        return result;
    }
}
