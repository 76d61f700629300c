package com.ralvevan.facerrel.model.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.cache.WatchfaceStore;
import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.lib.storage.io.FileBitmapDecoder;
import com.ralvevan.facerrel.lib.storage.io.StreamBitmapDecoder;
import com.ralvevan.facerrel.lib.io.writer.BytesFileWriter;
import com.ralvevan.facerrel.lib.f.ColorUtils;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.model.ImageResourceParser;
import com.ralvevan.facerrel.model.cache.CachedWatchface;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds watchface model objects from JSON and extracts assets from watchface data files.
 */
public class WatchfaceFactory {

    /**
     * Parse a Watchface object from a given JSON object.
     *
     * @param json         The JSON form of the Watchface object.
     * @param dataIdPrefix An ID to use in place of the one in the JSON, if not null.
     * @return A Watchface object corresponding to the given JSON-formatted object.
     */
    public static WatchfaceInfo parseJson(JSONObject json, String dataIdPrefix) {
        // Preemptively exit if the JSON object is null.
        if (json == null) {
            return null;
        }

        try {
            // Parse each of the (required) relevant parameters of the JSON object.
            final String id = (dataIdPrefix == null)
                    ? json.getString("id")
                    : dataIdPrefix;
            final String build = json.optString("build");
            final int buildInt = json.optInt("buildInt");
            final long created = json.optLong("created");
            // optLong yields 0 when the key is absent, so a missing timestamp becomes the epoch
            // rather than null.
            final Date createdAt = new Date(json.optLong("createdAt"));
            final Date updatedAt = new Date(json.optLong("updatedAt"));
            final boolean isBeta = json.optBoolean("isBeta", false);
            final boolean isProtected = json.optBoolean("isProtected", false);
            final int watchType = json.optInt("watchType");
            final String status = json.optString("status");
            final String title = json.getString("title");
            final String description = json.optString("description");
            final String user = json.optString("user");
            final ArrayList<String> features = new ArrayList<>();
            final JSONArray featuresArr = json.optJSONArray("features");
            if (featuresArr != null) {
                for (int i = 0; i < featuresArr.length(); i++) {
                    // getString can throw on a non-string element, which drops the whole object
                    // into the legacy fallback.
                    features.add(featuresArr.getString(i));
                }
            }
            final String file = json.optString("file");

            // Attempt to extract a preview from the watchface's data file.
            final File previewFile = extractPreview(id);
            WatchfaceStorage storageProvider = WatchfaceStorage.getInstance(App.getInstance());
            File cachedPreview = new File(storageProvider.legacyFile(id), "preview.png");

            // We prefer to load from a locally-cached copy, followed by an extracted local
            // preview, followed by the raw preview link in the parsed JSON.
            final ImageSource preview = cachedPreview.exists()
                    ? new ImageSource(Uri.fromFile(cachedPreview))
                    : previewFile != null
                    ? new ImageSource(Uri.fromFile(previewFile))
                    : ImageResourceParser.parseUrl(json.optString("preview"));

            // Also, attempt to parse all colors that should be applied to the UI from the given
            // JSON object.
            final int primaryColor = parseColor(json, "primaryColor");
            final int primaryDarkColor = parseColor(json, "primaryDarkColor");
            final int primaryLightColor = parseColor(json, "primaryLightColor");
            final int secondaryColor = parseColor(json, "secondaryColor");
            final int secondaryDarkColor = parseColor(json, "secondaryDarkColor");
            final int secondaryLightColor = parseColor(json, "secondaryLightColor");

            // Parse a locked flag if one was included, false by default.
            final boolean locked = json.has("lock") && json.getBoolean("lock");

            // Return the parsed Watchface object.
            return new WatchfaceInfo(id, build, buildInt, created, createdAt, updatedAt, isBeta,
                    isProtected, watchType, status, title, description, user, features, file,
                    preview, primaryColor, primaryDarkColor, primaryLightColor, secondaryColor,
                    secondaryDarkColor, secondaryLightColor, locked);
        } catch (JSONException e) {
            // Not all JSON can be parsed in this format; fall back to legacy parsing if the
            // parser encounters an exception.
            Log.d(WatchfaceFactory.class.getSimpleName(),
                    "Encountered an unexpected JSONException while attempting to parse " +
                            "JSONObject; falling back to legacy parsing.", e);
            // The legacy format uses snake_case keys and requires build and build_int, so an
            // object that failed here may still fail there and yield null.
            return parseLegacyJson(json, dataIdPrefix);
        }
    }

    /**
     * Parse a Watchface object from a given Legacy JSON object.
     *
     * @param json The JSON form of the Watchface object.
     * @return A Watchface object corresponding to the given JSON-formatted object.
     */
    public static WatchfaceInfo parseLegacyJson(JSONObject json, String dataIdPrefix) {
        // Preemptively exit if the JSON object is null.
        if (json == null) {
            return null;
        }

        try {
            // Parse all of the (required) relevant parameters of the JSON object.
            final String id = (dataIdPrefix == null)
                    ? json.getString("id")
                    : dataIdPrefix;
            final String build = json.getString("build");
            final int buildInt = json.getInt("build_int");
            final long created = json.optLong("created_at", 0);
            // Zero or negative timestamps mean unknown and leave the Date null instead of the
            // epoch.
            final Date createdAt = (created > 0)
                    ? new Date(created)
                    : null;
            final long edited = json.optLong("edited_at", 0);
            final Date editedAt = (edited > 0)
                    ? new Date(edited)
                    : null;
            final boolean isBeta = json.optBoolean("is_beta", false);
            final boolean isProtected = json.optBoolean("is_protected", false);
            final int watchType = json.optInt("watch_type", 0);
            final String status = "";
            final String title = json.getString("title");
            final String description = json.optString("description", "");
            final ParseUser user = UserSession.getInstance().getUser();
            // The signed-in user's value is the default only when the JSON has no "user" key.
            final String userName = json.optString("user", (user != null) ? user.getObjectId() : "");
            final ArrayList<String> features = new ArrayList<>();
            final String file = "";
            if (json.has("features")) {
                JSONArray arr = json.getJSONArray("features");
                for (int i = 0; i < arr.length(); i++) {
                    features.add(arr.getString(i));
                }
            }
            WatchfaceStorage storageProvider = WatchfaceStorage.getInstance(App.getInstance());
            File cachedPreview = new File(storageProvider.legacyFile(id), "preview.png");
            // This always points at the cached preview.png, whether or not that file exists yet.
            final ImageSource preview = ImageResourceParser.parseUri(cachedPreview.toURI().toString());

            // Also, parse all of the color values that must be applied to the UI for this design.
            final int primaryColor = ColorUtils.parseColor(json.optString("primary_color", "#000000"));
            final int primaryDarkColor = ColorUtils.parseColor(json.optString("primary_dark_color", "#000000"));
            final int primaryLightColor = ColorUtils.parseColor(json.optString("primary_light_color", "#000000"));
            final int secondaryColor = ColorUtils.parseColor(json.optString("secondary_color", "#000000"));
            final int secondaryDarkColor = ColorUtils.parseColor(json.optString("secondary_dark_color", "#000000"));
            final int secondaryLightColor = ColorUtils.parseColor(json.optString("secondary_light_color", "#000000"));

            // Parse a locked flag if one was included, false by default.
            final boolean locked = json.has("lock") && json.getBoolean("lock");

            // Return the parsed Watchface object.
            return new WatchfaceInfo(id, build, buildInt, created, createdAt, editedAt, isBeta,
                    isProtected, watchType, status, title, description, userName, features, file,
                    preview, primaryColor, primaryDarkColor, primaryLightColor, secondaryColor,
                    secondaryDarkColor, secondaryLightColor, locked);
        } catch (JSONException e) {
            // Not all JSON can be parsed in this format; return null if the parser encounters
            // an exception.
            Log.d(WatchfaceFactory.class.getSimpleName(),
                    "Encountered an unexpected JSONException while attempting to parse " +
                            "JSONObject from Legacy JSON; aborting.", e);
            return null;
        }
    }

    /**
     * Parse a color value with the given name from a given JSON object.
     *
     * @param json The JSON object from which the color value should be parsed.
     * @param name The name of the value that should be parsed.
     * @return A color value parsed from the value or 'BLACK' by default.
     */
    private static int parseColor(JSONObject json, String name) {
        int color;

        // If the JSON doesn't specify a value with this name, apply the default color.
        if (!json.has(name)) {
            color = ColorUtils.BLACK;
        } else {
            try {
                // Otherwise, use a numeric value directly or parse a string; if that fails, treat
                // this as an integer.
                color = (json.get(name) instanceof Number)
                        ? json.getInt(name)
                        : ColorUtils.parseColor(json.getString(name));
            } catch (JSONException e) {
                try {
                    color = json.getInt(name);
                } catch (JSONException e2) {
                    // If this value can't be parsed either way, don't apply a color.
                    color = 0;
                }
            }
        }

        return color;
    }

    /**
     * Construct a new draft CachedWatchface object attached to a watchface with the given ID.
     *
     * @param id             The unique ID of the watchface that should receive this draft.
     * @param json           A JSONArray describing the assets of this draft.
     * @param images         A map of image names to their respective images.
     * @param deletedAssets  An optional list of the names of assets that should be deleted.
     * @return A new CachedWatchface draft built from all of the given parameters.
     */
    public static CachedWatchface createDraft(String id, JSONArray json, Map<String, Bitmap> images
            , List<String> deletedAssets) {
        CachedWatchface draft = new CachedWatchface(id);

        // Store the given asset JSON in the draft.
        draft.setJsonData(json);

        // Store each image that was specified when constructing this draft.
        if (images != null && images.size() > 0) {
            // Entries are copied one by one; the caller's map is not kept by the draft.
            for (String name : images.keySet()) {
                draft.putBitmap(name, images.get(name));
            }
        }

        // Also, for each asset name which has been indicated for deletion, store that file in the
        // list of files that must be deleted.
        if (deletedAssets != null && deletedAssets.size() > 0) {
            draft.addFilesToDelete(deletedAssets);
        }

        return draft;
    }

    /**
     * Save a data file for a given watchface. If there is an existing data file for this watchface
     * that data will be entirely overwritten.
     *
     * @param context     The context of the app that is currently saving this data.
     * @param watchfaceId The unique watchface ID of the watchface to which this data applies.
     * @param data        The data that should be written to the watchface file.
     * @return True if the save operation succeeded, and false otherwise.
     */
    public static boolean saveData(Context context, String watchfaceId, byte[] data) {
        boolean success = false;

        // Preemptively exit if there's nothing to save.
        if (data == null || data.length < 1 || watchfaceId == null || "".equals(watchfaceId.trim())) {
            return success;
        }

        // Locate the (hypothetical) location where this file data should be written.
        WatchfaceStorage storageProvider = WatchfaceStorage.getInstance(context);
        File zipFile = storageProvider.dataFile(watchfaceId);
        if (!zipFile.exists()) {
            try {
                // Handle pre-existing directory case with no file.
                if (zipFile.isDirectory()) {
                    // A directory at the data path would block createNewFile, so it is removed
                    // first; delete fails on a non-empty directory, and createNewFile then throws
                    // into the catch.
                    zipFile.delete();
                }
                zipFile.getParentFile().mkdirs();
                zipFile.createNewFile();
            } catch (IOException e) {
                Log.w(WatchfaceFactory.class.getSimpleName(),
                        "Unable to add data to file for watchface [" + watchfaceId + "], a new " +
                                "data file could not be created; aborting.", e);
                return success;
            }
        }

        // Write the given input data to the given file.
        new BytesFileWriter().writeToFile(data, zipFile);
        // Storage is flagged as changed before the store update, so the flag is set even when
        // markUpdated later returns false.
        storageProvider.setDataChanged(context, true);
        success = true;

        // Update the WatchfaceStore state for this watchface.
        success &= WatchfaceStore.getInstance(context).markUpdated(watchfaceId);

        // Return the cumulative success flag.
        return success;
    }

    /**
     * Decodes every file directly inside a directory, keyed by file name; files that do not decode
     * are skipped and a missing path yields an empty map.
     */
    public static HashMap<String, Bitmap> loadImages(File zip) {
        HashMap<String, Bitmap> images = new HashMap<>();

        if (zip.exists() && zip.isDirectory()) {
            // listFiles can return null on an I/O error, which would throw here.
            File[] arr = zip.listFiles();
            for (File file : arr) {
                final FileBitmapDecoder decoder = new FileBitmapDecoder();
                final Bitmap image = decoder.decode(file);
                final String name = file.getName();

                if(image != null) {
                    images.put(name, image);
                }
            }
        }

        return images;
    }

    /**
     * A private helper method which extracts all image assets from a given zip and returns them as
     * a HashMap.
     *
     * @param input    The InputStream from which this file should be extracted, if available.
     * @param cachedFile A File that should be used for this operation, if it is available.
     * @return A HashMap where keys are the names of image assets in the given watchface and the
     * corresponding values are bitmaps decoded from the respective files.
     */
    private static HashMap<String, Bitmap> unzipImages(InputStream input, File cachedFile) {
        // Create a HashMap to hold all image assets.
        HashMap<String, Bitmap> images = new HashMap<>();

        ZipInputStream zipIn = null;
        try {
            // Initialize a ZipInputStream based on either the file or the stream.
            if (cachedFile != null) {
                // A named file that does not exist yields an empty map instead of falling back to
                // the stream.
                if (cachedFile.exists()) {
                    zipIn = new ZipInputStream(new FileInputStream(cachedFile));
                } else {
                    return images;
                }
            } else {
                zipIn = new ZipInputStream(input);
            }

            // For each entry which is located in the images/ directory, attempt to parse the entry
            // as a Bitmap and load it into the images HashMap.
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                // Matches "images/" anywhere in the path, so nested folders are included too.
                if (entry.getName().contains("images/")) {
                    StreamBitmapDecoder decoder = new StreamBitmapDecoder();
                    // The decoder reads from the shared zip stream, which is positioned at the
                    // current entry's data.
                    final Bitmap bitmap = decoder.decode(zipIn);
                    if (bitmap != null) {
                        // Keys drop the directory part, so two images with the same file name in
                        // different folders collide and the later one wins.
                        images.put(new File(entry.getName()).getName(), bitmap);
                    }
                }
            }
        } catch (IOException e) {
            // Stop loading images if a read error occurred.
            Log.w("FileWatchfaceFactory", "Encountered an IOException while attempting to unzip " +
                    "an InputStream; aborting.", e);
        } finally {
            if (zipIn != null) {
                try {
                    // Closing the zip also closes any caller-supplied input stream.
                    zipIn.close();
                } catch (IOException e) {
                    // The stream can't be closed; there's no MASSIVE problem, so continue.
                }
            }
        }

        return images;
    }

    /**
     * Load any image assets from a File zip, returning them as a HashMap of Bitmaps.
     *
     * @param zip The ZIP file from which images should be exported.
     * @return A map of file names to Bitmap objects for each of the images.
     */
    public static HashMap<String, Bitmap> loadImagesFromZip(File zip) {
        return unzipImages(null, zip);
    }

    /**
     * Copies the first entry whose name contains preview.png into the preview directory as
     * <id>.png and returns it; null when the data file or id is missing or nothing matches. An
     * existing copy is never overwritten, even by a newer data file.
     */
    private static File extractPreview(String id) {
        WatchfaceStorage storageProvider = WatchfaceStorage.getInstance(App.getInstance());
        File zip = storageProvider.dataFile(id);
        if(zip.exists()) {
            if(id != null && !"".equals(id.trim())) {
                ZipInputStream zipIn = null;
                try {
                    // Open the watchface's data file as a ZIP.
                    zipIn = new ZipInputStream(new FileInputStream(zip));

                    // Look for the preview.png entry and copy it into the preview file unless
                    // that file already exists.
                    File img;
                    ZipEntry entry;
                    while ((entry = zipIn.getNextEntry()) != null) {
                        if (entry.getName().contains("preview.png")) {
                            // Naming the file after the id keeps previews of different watchfaces
                            // apart in one shared directory.
                            img = new File(storageProvider.getPreviewDir(), id + ".png");
                            if(!img.exists()) {
                                File parent = img.getParentFile();
                                if (parent != null && !parent.exists()) {
                                    parent.mkdirs();
                                }
                                img.createNewFile();

                                // Create a buffer and read in the data
                                FileOutputStream fos = new FileOutputStream(img);
                                try {
                                    byte[] buffer = new byte[1024 * 16];

                                    int read;
                                    // read returns -1 at the end of the current entry only, so
                                    // only the preview's bytes are copied.
                                    while( (read = zipIn.read(buffer, 0, buffer.length)) != -1 )
                                        fos.write(buffer, 0, read);
                                    fos.flush();
                                }
                                catch (IOException e) {
                                    // File write failed: log and keep scanning the remaining entries
                                    Log.w(WatchfaceFactory.class.getSimpleName()
                                            , "Encountered an unexpected IOException while " +
                                              "attempting to read InputStream; aborting." , e);
                                    // A failed copy moves on to the next matching entry, leaving a
                                    // partial file behind; because the file now exists, later
                                    // calls return it without copying again.
                                    continue;
                                }
                                finally {
                                    try {
                                        fos.close();
                                    }
                                    catch(IOException e) {}
                                }
                            }
                            // An existing copy is returned without reading the entry.
                            return img;
                        }
                    }
                } catch (IOException e) {
                    // Stop extracting the preview if a read error occurred.
                    Log.w("FileWatchfaceFactory", "Encountered an IOException while attempting to unzip " +
                            "an InputStream; aborting.", e);
                } finally {
                    if (zipIn != null) {
                        try {
                            zipIn.close();
                        } catch (IOException e) {
                            // The stream can't be closed; there's no MASSIVE problem, so continue.
                        }
                    }
                }
            }
        }
        return null;
    }
}
