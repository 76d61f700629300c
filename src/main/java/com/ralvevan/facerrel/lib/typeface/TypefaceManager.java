package com.ralvevan.facerrel.lib.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.commons.io.IOUtils;

/**
 * The TypefaceManager is used to provide on-demand access to Typefaces throughout the app.
 */
public class TypefaceManager {

    // Store a central "HashMap" of fonts, keyed by their sanatized typeface IDs.
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    // Internal instance of the singleton.
    private static TypefaceManager instance = null;

    /**
     * Returns the singleton instance of this class; note that there is no double-check logic here.
     *
     * @return TypefaceManager - the current singleton instance.
     */
    public static synchronized TypefaceManager getInstance() {
        // Allocate the singleton instance if necessary.
        if (instance == null) {
            // Built lazily under the class lock, so concurrent first calls still end up sharing
            // one instance.
            instance = new TypefaceManager();
        }

        // Return the singleton instance.
        return instance;
    }

    /**
     * Creates a new instance of TypefaceManager.
     */
    private TypefaceManager() {
        // Init nothing for now...
    }

    /**
     * Attempts to pull the specified Typeface into memory. This method will search within the
     * public and private typefaces directories.
     *
     * @param typefaceName The name of the Typeface to load.
     * @return A valid typeface if one exists, otherwise null.
     */
    public Typeface fetchTypeface(@NonNull final Context context, final String typefaceName) {
        Typeface result = null;

        // Validate that typefaceName is non-null and non empty
        if((typefaceName != null) && (!"".equals(typefaceName))){

            // If the result isn't already loaded, search for an on-disk file and load it.
            result = this.getTypeface(typefaceName);
            // A cache miss, and only a miss, triggers a forced re-read of both typeface directory
            // listings on every call.
            if (result == null) {

                // Sanatize typefaceName and allocate a manager to generate filesystem paths.
                String sanatizedTypefaceName = TypefaceManager.sanatizeTypefaceName(typefaceName);
                WatchfaceStorage filesystemManager = WatchfaceStorage.getInstance(context);

                // Attempt to fetch the Watchface's typeface list from-disk (forced, to ensure valid
                // file results on-demand).
                java.util.List<String> typefaceList = filesystemManager.listPublicFonts(context, true);
                // Names are matched after sanitizing both sides, so "Foo.TTF" on disk matches a
                // request for "foo" and the reverse.
                for (String onDiskTypefaceName : typefaceList) {
                    String sanatizedOnDiskTypefaceName = TypefaceManager.sanatizeTypefaceName(onDiskTypefaceName);
                    if (sanatizedOnDiskTypefaceName.equals(sanatizedTypefaceName)) {
                        try {
                            // Found a matching on-disk file; attemt to load it, then break the loop.
                            File typefaceFile = filesystemManager.publicFontFile(sanatizedTypefaceName);

                            // Attempt to load this Typeface file only if it's not-null and exists on-disk;
                            // otherwise keep searching.
                            if((typefaceFile != null) && (typefaceFile.exists())){
                                // The map is guarded by this instance's lock; the disk scan runs
                                // outside it, so two threads can both load the same font and the
                                // later put wins.
                                synchronized (this) {
                                    this.typefaces.put(sanatizedTypefaceName, Typeface.createFromFile(typefaceFile));
                                }
                                // Only a file that exists ends the public search; a name match
                                // whose file is missing keeps looking.
                                break;
                            }
                        } catch (Exception e) {
                            // Failed to load the specified file; abort.
                            Log.w(TypefaceManager.class.getSimpleName(), "Encountered an unexpected exception while attempting to load public typeface with id [" + sanatizedTypefaceName + "]; aborting.", e);
                            // A load failure ends the whole lookup with null, and the private
                            // directory is not tried.
                            return null;
                        }
                    }
                }

                // Attempt to fetch the Watchface's private typeface list from-disk (forced, to ensure valid
                // file results on-demand).
                typefaceList = filesystemManager.listPrivateFonts(context, true);
                // The private directory is searched even when a public match was found and stored,
                // so a private file with the same sanitized name replaces the public Typeface in
                // the cache.
                for (String onDiskTypefaceName : typefaceList) {

                    String sanatizedOnDiskTypefaceName = TypefaceManager.sanatizeTypefaceName(onDiskTypefaceName);
                    if (sanatizedOnDiskTypefaceName.equals(sanatizedTypefaceName)) {
                        try {
                            // Found a matching on-disk file; attemt to load it, then break the loop.
                            File typefaceFile = filesystemManager.privateFontFile(sanatizedTypefaceName);

                            // Attempt to load this Typeface file only if it's not-null and exists on-disk;
                            // otherwise keep searching.
                            if((typefaceFile != null) && (typefaceFile.exists())){
                                synchronized (this) {
                                    this.typefaces.put(sanatizedTypefaceName, Typeface.createFromFile(typefaceFile));
                                }
                                break;
                            }
                        } catch (Exception e) {
                            // Failed to load the specified file; abort.
                            Log.w(TypefaceManager.class.getSimpleName(), "Encountered an unexpected exception while attempting to load private typeface with id [" + sanatizedTypefaceName + "]; skipping.", e);
                            // As in the public search, any failure returns null at once, even
                            // though the log says "skipping".
                            return null;
                        }
                    }
                }

                // Fetch the typeface we originally asked for from the internal HashMap.
                result = this.getTypeface(typefaceName);
            }

        }

        // Null when the name is null or empty, or when no listed file under either directory could
        // be loaded.
        return result;
    }

    /**
     * Clears all previously stored typefaces in this manager. This method operates as an explicit
     * "dispose" operation, even if a GC sweep would likely clear this typeface manager's font
     * references anyway.
     */
    public synchronized void clearCache() {
        this.typefaces.clear();
    }

    /**
     * Removes a typeface with the specified name from memory, if an entry in the cache can be found.
     *
     * @param typefaceName The user-facing name of the typeface to remove.
     */
    public synchronized void removeTypeface(final String typefaceName){
        // Keys are stored sanitized, so callers may pass the raw file name or the user-facing
        // name.
        String sanatizedTypefaceName = TypefaceManager.sanatizeTypefaceName(typefaceName);
        if(this.typefaces.containsKey(sanatizedTypefaceName)){
            this.typefaces.remove(sanatizedTypefaceName);
        }
    }

    /**
     * Writes a provided typeface to the public typeface directory. Typeface's are supplied using the
     * raw bytes of the corresponding TTF file; if they can't be used as-is, they are Base64-decoded
     * and tried again.
     *
     * @param context The context this typeface is being loaded into.
     * @param typefaceName The user-facing name of this typefacce (for exposure to end-users).
     * @param typefaceBytes The TTF bytes of the typeface being added.
     * @return boolean True if the typeface data was successfully written to the appropriate location
     *      on-disk.
     */
    public boolean addPublicTypeface(final Context context, final String typefaceName, final byte[] typefaceBytes){
        // Initialize value
        boolean result = true;

        // Fetch a WatchfaceStorage to generate filesystem paths
        WatchfaceStorage filesystemManager = WatchfaceStorage.getInstance(context);

        // Fetch directories on disk for public typefaces
        File publicTypefacesDirectory = filesystemManager.getPublicFontDir();

        // Fetch file for current typeface
        File typefaceFile = filesystemManager.publicFontFile(typefaceName);

        // The first attempt uses the bytes exactly as given; only a RuntimeException, such as
        // Typeface.createFromFile rejecting the written file, triggers the retry.
        try {

            // Attempt to add the typeface (magically writes to the appropriate file-system
            //  location as part of method processing.)
            this.addTypeface(typefaceName, typefaceBytes, publicTypefacesDirectory, typefaceFile);

        } catch (RuntimeException e) {
            // Log that we're retrying the typeface due to a RuntimeException
            Log.w(TypefaceManager.class.getSimpleName(), "RuntimeException encountered when attempting to add a typeface [" + typefaceName + "]; retrying with decryption.", e);

            try {

                // Attempt to decrypt the typeface, then try again.
                byte[] decryptedTypefaceBytes = android.util.Base64.decode(typefaceBytes, android.util.Base64.DEFAULT);
                // The Base64-decoded bytes overwrite the same file, replacing the rejected raw
                // bytes.
                this.addTypeface(typefaceName, decryptedTypefaceBytes, publicTypefacesDirectory, typefaceFile);

            } catch (RuntimeException e2) {
                // Log that we're giving up on a typeface due to a RuntimeException
                Log.e(TypefaceManager.class.getSimpleName(), "RuntimeException encountered when attempting to add a decrypted typeface [" + typefaceName + "]; aborting, font will not be shown.", e);
                // The logged exception is the first failure, not the one thrown by the retry.
                result = false;
            }

        }

        // True also covers an IOException during the write, because addTypeface logs it and does
        // not rethrow.
        return result;

    }

    /**
     * Writes a provided typeface to the private typeface directory. Typeface's are supplied using the
     * raw bytes of the corresponding TTF file; if they can't be used as-is, they are Base64-decoded
     * and tried again.
     *
     * @param typefaceName The user-facing name of this typefacce (for exposure to end-users).
     * @param typefaceBytes The TTF bytes of the typeface being added.
     * @return boolean True if the typeface data was successfully written to the appropriate location
     *      on-disk.
     */
    public boolean addPrivateTypeface(final Context context, final String typefaceName, final byte[] typefaceBytes){
        // Initialize value
        boolean result = true;

        // Fetch a WatchfaceStorage to generate filesystem paths
        WatchfaceStorage filesystemManager = WatchfaceStorage.getInstance(context);

        // Fetch directories on disk for private typefaces
        File privateTypefacesDirectory = filesystemManager.getPrivateFontDir();

        // Fetch file for current typeface
        File typefaceFile = filesystemManager.privateFontFile(typefaceName);

        // Same two-step attempt as the public variant: raw bytes first, then Base64-decoded bytes
        // after a RuntimeException.
        try {

            // Attempt to add the typeface (magically writes to the appropriate file-system
            //  location as part of method processing.)
            this.addTypeface(typefaceName, typefaceBytes, privateTypefacesDirectory, typefaceFile);

        } catch (RuntimeException e) {
            // Log that we're retrying the typeface due to a RuntimeException
            Log.w(TypefaceManager.class.getSimpleName(), "RuntimeException encountered when attempting to add a typeface [" + typefaceName + "]; retrying with decryption.", e);

            try {

                // Attempt to decrypt the typeface, then try again.
                byte[] decryptedTypefaceBytes = android.util.Base64.decode(typefaceBytes, android.util.Base64.DEFAULT);
                this.addTypeface(typefaceName, decryptedTypefaceBytes, privateTypefacesDirectory, typefaceFile);

            } catch (RuntimeException e2) {
                // Log that we're giving up on a typeface due to a RuntimeException
                Log.e(TypefaceManager.class.getSimpleName(), "RuntimeException encountered when attempting to add a decrypted typeface [" + typefaceName + "]; aborting, font will not be shown.", e);
                // Base64.decode throwing IllegalArgumentException on input that is not Base64 also
                // lands here, as it is a RuntimeException.
                result = false;
            }

        }

        // Writing to disk does not add the Typeface to the in-memory cache; fetchTypeface loads it
        // on a later cache miss.
        return result;

    }

    /**
     * Writes the supplied typeface bytes to the given file on disk, creating the parent directory
     * if needed, then verifies that a Typeface can be created from the written file.
     *
     * @param typefaceName The user-facing name of this typefacce (for exposure to end-users).
     * @param typefaceBytes The TTF bytes of the typeface being added.
     */
    protected void addTypeface(final String typefaceName, final byte[] typefaceBytes, final File parentDir, final File typefaceFile){

        // Working var
        FileOutputStream fos = null;

        try {

            try {

                // The result of mkdirs is not checked; a failure shows up as an IOException when
                // the stream is opened.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }

                if (!typefaceFile.exists()) {
                    typefaceFile.createNewFile();
                }

                // FileOutputStream truncates an existing file, so the previous contents are fully
                // replaced rather than appended to.
                fos = new FileOutputStream(typefaceFile);
                fos.write(typefaceBytes);
                fos.flush();

            } catch (IOException e) {
                // An IOException is logged and swallowed; the verification step below still runs
                // against whatever is on disk.
                Log.w(TypefaceManager.class.getSimpleName(), "Encountered an IOException while attempting to write typeface bytes to disk for typefaceID [" + typefaceName + "]; aborting.", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // Do nothing...
                    }
                }
            }

            // As a sanity check, try creating a typeface from the written file.
            Typeface.createFromFile(typefaceFile);

        } catch (RuntimeException e) {
            // Rethrown as-is so the callers' RuntimeException handlers see the original failure.
            throw e;
        }

    }

    /**
     * Sanatizes typefaceName by converting to lowercase and removing any ".ttf"/"_ttf" extensions
     * and "._" sequences.
     *
     * @param typefaceName The un-sanatized Typeface name to sanatize.
     * @return A finalized typeface name, sanatized for use in retrieving Typefaces or storing.
     */
    public static String sanatizeTypefaceName(String typefaceName){
        // Stop immediately if the specified name is null.
        if(typefaceName == null){
            // A null name gives null, which callers that compare or look up with the result must
            // tolerate.
            return null;
        }

        // Clean up the name.
        typefaceName = typefaceName.toLowerCase();
        // Replacements apply anywhere in the name, not only at the end. For example, "My.TTF"
        // becomes "my.ttf", then "my"; "a._b_ttf.ttf" becomes "ab".
        typefaceName = typefaceName.replace(".ttf", "");
        typefaceName = typefaceName.replace("_ttf", "");
        typefaceName = typefaceName.replace("._", "");

        // Return the sanatized name.
        return typefaceName;
    }

    /**
     * Returns a copy of the internally stored Typeface IDs loaded by this Typeface manager.
     *
     * @return List<String> A list of the currently loaded Typeface IDs.
     */
    public synchronized List<String> getLoadedTypefaceIDs(){
        // A fresh list is returned, so callers can modify it without touching the cache.
        ArrayList<String> result = new ArrayList<>();
        for(String id : this.typefaces.keySet()){
            result.add(id);
        }

        return result;
    }

    /**
     * Returns an existing, in-memory Typeface instance for a Typeface with the specified ID.
     *
     * @param typefaceName The ID of the Typeface to retrieve.
     * @return A valid Typeface, if it has previously been loaded into memory, otherwise null.
     */
    public synchronized Typeface getTypeface(final String typefaceName){
        // Strip the file extension.
        String typefaceID = sanatizeTypefaceName(typefaceName);

        // Fetch the typeface
        Typeface result = this.typefaces.get(typefaceID);
        // Logs on both hit and miss. fetchTypeface always checks here first, so every cold load
        // produces one warning before the disk search.
        if(result == null){
            Log.w(TypefaceManager.class.getSimpleName(), "Unable to load typeface for [" + typefaceID + "]");
        } else {
            Log.v(TypefaceManager.class.getSimpleName(), "Successfully loaded typeface [" + typefaceID + "]");
        }

        return result;
    }

    /**
     * Determines if the supplied filename can be interpreted as a Typeface file.
     *
     * @param fileName The name of the file to examine.
     * @return TRUE if the filename implies this file is a valid Typeface file, otherwise FALSE.
     */
    protected static boolean isTypefaceFilename(String fileName){
        // Initialize value
        String sanatizedFileName = fileName.toLowerCase();

        // Return TRUE only if the supplied file name ends with a valid extension...
        return sanatizedFileName.endsWith(".ttf") || sanatizedFileName.endsWith("_ttf");
    }

    /**
     * Extracts TTF files from an existing WatchfaceData ZIP file located on-disk. This method
     * will extract all TTF files from the specified WatchfaceData and write them as private
     * typefaces (named by a normalized version of the TTF file name).
     *
     * @param watchfaceDataFile A local File referring to the WatchfaceData archive to load.
     * @return List<String> A list of typeface IDs that were successfully extracted from the
     *      supplied WatchfaceData file; this list may be empty.
     */
    public static List<String> extractDataTypefaces(final Context context, @Nullable File watchfaceDataFile){
        // Fetch a reference to the shared TypefaceManager instance.
        TypefaceManager typefaceManager = TypefaceManager.getInstance();

        // Initialize a list of typefaces we successfully extracted from this Watchface.
        java.util.ArrayList<String> typefaceIDs = new java.util.ArrayList<>();

        // Open a ZipInputStream to iterate through the contents of the provided WatchfaceData file.
        ZipInputStream zis = null;

        try {

            // A null file gives an empty list instead of an exception, unlike the stream and
            // legacy variants, which return null.
            if(watchfaceDataFile != null){
                zis = new ZipInputStream(new FileInputStream(watchfaceDataFile));
            }
            Log.d("zip", "starting zip read...");
            ZipEntry zipEntry = null;
            // An IOException from reading the archive ends the whole extraction; typefaces already
            // written stay in the returned list.
            while (zis != null && (zipEntry = zis.getNextEntry()) != null) {
                Log.d("zip", "next entry: " + zipEntry.getName());

                // Check if this is a file we can interpret as a Typeface; if so, extract it. If we
                // fail to extract a Typeface, skip it and continue with the next entry.
                if(TypefaceManager.isTypefaceFilename(zipEntry.getName())){

                    // Zip entries are sanitized before the directory prefix is removed, so
                    // "fonts/Clock.ttf" becomes "fonts/clock" and then "clock".
                    String typefaceID = sanatizeTypefaceName(zipEntry.getName());

                    // Open a new output stream to hold the data we'll load for this temporary file. Note
                    // that this stream will be collected and cleared each time this loop completes.
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    try {
                        // Buffer this data into a new ByteArrayOutputStream.
                        int data = zis.read();
                        // Reads one byte at a time until the end of the current entry;
                        // getNextEntry then moves to the next entry.
                        while (data != -1) {
                            os.write(data);
                            data = zis.read();
                        }
                        os.flush();

                        // Extract just the typeface name with no preceding directory info
                        if(typefaceID.contains("/")){
                            typefaceID = typefaceID.substring(typefaceID.lastIndexOf("/") + 1);
                        }

                        // Attempt to add the Typeface to the Typeface manager.
                        if(typefaceManager.addPrivateTypeface(context, typefaceID, os.toByteArray())){
                            // Only IDs whose write and font verification succeeded are reported;
                            // failed entries are silently left out.
                            typefaceIDs.add(typefaceID);
                        }
                    } catch (IOException e) {
                        // With a null file no entries are read, so this line and the outer handler
                        // are reached only when watchfaceDataFile is non-null.
                        Log.w(TypefaceManager.class.getSimpleName(), "Encountered an IOException while attempting to extract a typeface [" + zipEntry.getName() + "] from WatchfaceData file [" + watchfaceDataFile.getName() + "]; skipping.", e);
                    } finally {
                        // Close the current output stream; the next iteration will create a new stream for
                        // potential upcoming entries, and this one will be collected.
                        try {
                            os.close();
                        } catch (IOException e){
                            // Do nothing.
                        }
                    }

                }

            }

        } catch (IOException e) {
            Log.w(TypefaceManager.class.getSimpleName(), "Encountered an IOException while attempting to extract typefaces from WatchfaceData file [" + watchfaceDataFile.getName() + "]; aborting.", e);
        } finally {
            IOUtils.closeQuietly(zis);
        }

        // Log debug info
        Log.v(TypefaceManager.class.getSimpleName(), "Successfully extracted [" + typefaceIDs.size() + "] typefaces.");

        // Return a list of the typeface IDs we were able to successfully extract.
        return typefaceIDs;
    }

    /**
     * Extracts TTF files from a WatchfaceData ZIP stream. This method will extract all TTF files
     * from the supplied WatchfaceData and write them as private typefaces (named by a normalized
     * version of the TTF file name).
     *
     * @param watchfaceDataStream An InputStream referring to the WatchfaceData archive to load.
     * @return List<String> A list of typeface IDs that were successfully extracted from the
     *      supplied WatchfaceData stream; this list may be empty, or null if the stream is null.
     */
    public static List<String> extractDataTypefaces(final Context context, InputStream watchfaceDataStream){
        // Stop immediately if the supplied InputStream is null.
        if(watchfaceDataStream == null){
            // A null stream gives null rather than an empty list, so callers must check for both.
            return null;
        }

        // Fetch a reference to the shared TypefaceManager instance.
        TypefaceManager typefaceManager = TypefaceManager.getInstance();

        // Initialize a list of typefaces we successfully extracted from this Watchface.
        java.util.ArrayList<String> typefaceIDs = new java.util.ArrayList<>();

        // The ZipInputStream is never closed here, so the caller keeps ownership of the supplied
        // stream.
        try {

            // Open a ZipInputStream to iterate through the contents of the provided WatchfaceData stream.
            ZipInputStream zis = new ZipInputStream(watchfaceDataStream);
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {

                // Check if this is a file we can interpret as a Typeface; if so, extract it. If we
                // fail to extract a Typeface, skip it and continue with the next entry.
                if(TypefaceManager.isTypefaceFilename(zipEntry.getName())){

                    String typefaceID = sanatizeTypefaceName(zipEntry.getName());

                    // Open a new output stream to hold the data we'll load for this temporary file. Note
                    // that this stream will be collected and cleared each time this loop completes.
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    try {
                        // Buffer this data into a new ByteArrayOutputStream.
                        int data = zis.read();
                        while (data != -1) {
                            os.write(data);
                            data = zis.read();
                        }
                        os.flush();

                        // Extract just the typeface name with no preceding directory info
                        if(typefaceID.contains("/")){
                            // If the name ends with "/", the ID becomes an empty string and is
                            // still passed on to addPrivateTypeface.
                            typefaceID = typefaceID.substring(typefaceID.lastIndexOf("/") + 1);
                        }

                        // Attempt to add the Typeface to the Typeface manager.
                        if(typefaceManager.addPrivateTypeface(context, typefaceID, os.toByteArray())){
                            // The ID is already sanitized, so sanitizing again here only affects
                            // the log text.
                            Log.v(TypefaceManager.class.getSimpleName(), "Extracted typeface [" + sanatizeTypefaceName(typefaceID) + "]");
                            typefaceIDs.add(typefaceID);
                        }
                    } catch (IOException e) {
                        Log.w(TypefaceManager.class.getSimpleName(), "Encountered an IOException while attempting to extract a typeface [" + zipEntry.getName() + "] from WatchfaceData Stream; skipping.", e);
                    } finally {
                        // Close the current output stream; the next iteration will create a new stream for
                        // potential upcoming entries, and this one will be collected.
                        try {
                            os.close();
                        } catch (IOException e){
                            // Do nothing.
                        }
                    }

                }

            }

        } catch (IOException e) {
            // Entries extracted before the failure are still returned in the list.
            Log.w(TypefaceManager.class.getSimpleName(), "Encountered an IOException while attempting to extract typefaces from WatchfaceData Stream; aborting.", e);
        }

        // Log debug info
        Log.v(TypefaceManager.class.getSimpleName(), "Successfully extracted [" + typefaceIDs.size() + "] typefaces.");

        // Return a list of the typeface IDs we were able to successfully extract.
        return typefaceIDs;
    }

    /**
     * Copies Legacy Watchface fonts (deprecated 'filename.extension/fonts/fontFile.extension' format)
     * into the private typeface directory.
     *
     * @param context Application context
     * @param watchfaceDataFile Legacy WatchfaceData directory containing a 'fonts' subdirectory
     * @return A list of extracted typeface IDs, or null if watchfaceDataFile is null
     */
    public static List<String> extractLegacyDataTypefaces(final Context context, File watchfaceDataFile){
        // Stop immediately if the supplied File is null.
        if(watchfaceDataFile == null){
            // Returns null for a null argument, but an empty list when the fonts folder is
            // missing.
            return null;
        }

        // Fetch a reference to the shared TypefaceManager instance.
        TypefaceManager typefaceManager = TypefaceManager.getInstance();

        // Initialize a list of typefaces we successfully extracted from this Watchface.
        java.util.ArrayList<String> typefaceIDs = new java.util.ArrayList<>();

        // Iterate files in the legacy 'fonts' subdirectory
        File legacyFontsDir = new File(watchfaceDataFile, "fonts");
        // Every file in fonts is treated as a font, with no extension check, unlike the zip
        // variants; any file that fails font verification is dropped.
        if(legacyFontsDir.exists() && legacyFontsDir.isDirectory()) {
            // listFiles can return null on an I/O error, even after the directory check passes,
            // and that would throw here.
            for(File typefaceFile : legacyFontsDir.listFiles()){

                // File names have no directory part, so there is no need to strip a prefix as the
                // zip variants do.
                String typefaceID = sanatizeTypefaceName(typefaceFile.getName());

                // Open a new output stream to hold the data we'll load for this temporary file. Note
                // that this stream will be collected and cleared each time this loop completes.
                FileInputStream fis = null;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {

                    // Buffer this data into a new ByteArrayOutputStream.
                    fis = new FileInputStream(typefaceFile);
                    int data = fis.read();
                    while (data != -1) {
                        os.write(data);
                        data = fis.read();
                    }
                    os.flush();

                    // Attempt to add the Typeface to the Typeface manager.
                    if (typefaceManager.addPrivateTypeface(context, typefaceID, os.toByteArray())) {
                        typefaceIDs.add(typefaceID);
                    }
                } catch (IOException e) {
                    Log.w(TypefaceManager.class.getSimpleName(), "Encountered an IOException while attempting to extract a typeface [" + typefaceID + "] from WatchfaceData file [" + watchfaceDataFile.getName() + "]; skipping.", e);
                } finally {
                    // Close the current streams; the next iteration will create new streams for
                    // potential upcoming files, and these will be collected.
                    if(fis != null) {
                        try {
                            // Both streams are closed separately so that a failure closing one
                            // does not skip the other.
                            fis.close();
                        } catch (IOException e) {
                            // Do nothing.
                        }
                    }
                    try {
                        os.close();
                    } catch (IOException e){
                        // Do nothing.
                    }
                }

            }
        }

        // Log debug info
        Log.v(TypefaceManager.class.getSimpleName(), "Successfully extracted [" + typefaceIDs.size() + "] typefaces.");

        // Return a list of the typeface IDs we were able to successfully extract.
        return typefaceIDs;
    }

}
