/*
 * Caches Android Typeface objects in memory under normalized ids and stores font bytes on disk in
 * the public and private font areas of WatchfaceStorage. The add methods write bytes through
 * writeTypefaceFile, which then builds a Typeface from the written file; a RuntimeException there
 * makes the add method rewrite the file from Base64-decoded bytes. getTypeface checks the cache,
 * then scans the public and then the private font listings for a name that normalizes to the
 * requested id, and loads the matching file into the cache. The static extract methods pull font
 * bytes from a zip file, a zip stream or a fonts folder and hand each to addPrivateTypeface on the
 * shared instance.
 */
package com.ralvevan.facerrel.lib.typeface2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;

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

import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import org.apache.commons.io.IOUtils;

/**
 * Holds loaded typefaces in memory keyed by normalized id; typeface bytes are kept on disk through
 * WatchfaceStorage in a public and a private area.
 */
public class TypefaceManager2 {

    // Singleton
    private static TypefaceManager2 instance;

    /**
     * Cache keyed by normalizeId output; every read and write of it happens while holding this
     * instance's monitor, either in a synchronized method or a synchronized (this) block.
     */
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Lazily creates the single shared instance; the static synchronized modifier locks on the
     * class, so concurrent first calls still produce only one instance.
     */
    public synchronized static TypefaceManager2 getInstance() {
        if (TypefaceManager2.instance == null) {
            TypefaceManager2.instance = new TypefaceManager2();
        }

        return TypefaceManager2.instance;
    }

    /**
     * Constructor.
     */
    private TypefaceManager2() {
    }

    /**
     * Attempts to get a Typeface for the provided id.
     */
    public Typeface getTypeface(Context context, String id) {
        // A null or empty id returns null right away without touching the cache or storage.
        if (id != null && !"".equals(id)) {
            Typeface back = this.getCachedTypeface(id);

            // Load if not cached
            if (back == null) {
                // Normalized once so it can be compared against each normalized listing entry; for
                // example both "Roboto.TTF" and "roboto_ttf" become "roboto".
                String normalizedId = TypefaceManager2.normalizeId(id);

                WatchfaceStorage storage = WatchfaceStorage.getInstance(context);

                // Scans the public listing; matching is done on normalized names, but the file
                // loaded is publicFontFile(normalizedId), the same name addPublicTypeface writes
                // to.
                for (String inID : storage.listPublicFonts(context, true)) {
                    String nID = TypefaceManager2.normalizeId(inID);

                    if (nID.equals(normalizedId)) {
                        try {
                            // If this file is absent the continue moves on to the next listing
                            // entry, so the loop ends either at the break after a successful load
                            // or when the listing runs out.
                            File toLoad = storage.publicFontFile(normalizedId);

                            // Keep searching if the file is missing
                            if (toLoad == null || !toLoad.exists()) {
                                continue;
                            }

                            // The file is read into a Typeface outside any lock; only the map
                            // insert is done under the monitor shared with getCachedTypeface and
                            // removeTypeface.
                            synchronized (this) {
                                typefaces.put(normalizedId,
                                        Typeface.createFromFile(toLoad));
                            }
                        } catch (Exception e) {
                            Log.w(TypefaceManager2.class.getSimpleName(),
                                    "Encountered an unexpected exception while attempting to load public typeface with id ["
                                            + normalizedId + "]; aborting.", e);

                            // A failure while loading the public file ends the lookup with null,
                            // so the private area is not tried for this request.
                            return null;
                        }

                        break;
                    }
                }

                // Runs even when the public scan already loaded the id, so a private match
                // replaces the public Typeface in the cache under the same key.
                for (String inID : storage.listPrivateFonts(context, true)) {
                    String nID = TypefaceManager2.normalizeId(inID);

                    if (nID.equals(normalizedId)) {
                        try {
                            File toLoad = storage.privateFontFile(normalizedId);

                            // Keep searching if the file is missing
                            if (toLoad == null || !toLoad.exists()) {
                                continue;
                            }

                            synchronized (this) {
                                typefaces.put(normalizedId, Typeface.createFromFile(toLoad));
                            }
                        } catch (Exception e) {
                            // As with the public scan, an exception here returns null at once
                            // rather than continuing.
                            Log.w(TypefaceManager2.class.getSimpleName(),
                                    "Encountered an unexpected exception while attempting to load private typeface with id ["
                                            + normalizedId + "]; skipping.", e);

                            return null;
                        }

                        break;
                    }
                }

                // Re-reads the cache instead of tracking a local result, so the caller gets null
                // when neither scan stored anything for this id.
                return this.getCachedTypeface(id);
            }

            return back;
        }

        return null;
    }

    /**
     * Removes a typeface from memory.
     *
     * This exists to help unload typefaces that got loaded much earlier during
     * the lifetime of the application than they care needed. They will be
     * reloaded if requested again later.
     */
    public synchronized void removeTypeface(String id) {
        // Normalizing here means any spelling that maps to the same id, such as "Arial.ttf" or
        // "arial", evicts the same entry; getTypeface will load it from disk again on the next
        // request.
        id = TypefaceManager2.normalizeId(id);

        if (typefaces.containsKey(id)) {
            typefaces.remove(id);
        }
    }

    /**
     * Attempts to store the provided typeface bytes to disk as the relevant
     * public typeface file.
     */
    public boolean addPublicTypeface(Context context, String typefaceID,
            byte[] data) {
        boolean back = true;

        WatchfaceStorage storage = WatchfaceStorage.getInstance(context);

        // The base directory is passed along so writeTypefaceFile can create it on first use, and
        // the output file uses the normalized id so getTypeface can find it later.
        File baseDirectory = storage.getPublicFontDir();
        // Stored under the normalized id, the name getTypeface looks it up by.
        File output = storage.publicFontFile(TypefaceManager2.normalizeId(typefaceID));

        // First attempt writes the bytes as given; IOExceptions are handled inside
        // writeTypefaceFile, so only a RuntimeException, such as one from building the Typeface,
        // reaches the catch below.
        try {
            // Write to disk
            this.writeTypefaceFile(typefaceID, data, baseDirectory, output);
        } catch (RuntimeException e1) {
            // Retry, assuming encryption.
            Log.w(TypefaceManager2.class.getSimpleName(),
                    "RuntimeException encountered when attempting to add a typeface ["
                            + typefaceID + "]; retrying with decryption.", e1);

            // Second attempt overwrites the same output with the Base64-decoded bytes; a decode
            // failure also throws a RuntimeException inside this try, so it lands in the same
            // catch.
            try {
                this.writeTypefaceFile(typefaceID,
                        Base64.decode(data, Base64.DEFAULT), baseDirectory,
                        output);
            } catch (RuntimeException e2) {
                Log.e(TypefaceManager2.class.getSimpleName(),
                        "RuntimeException encountered when attempting to add a decrypted typeface ["
                                + typefaceID
                                + "]; aborting, font will not be shown.", e1);

                // False is returned only when both the raw and the decoded attempts threw a
                // RuntimeException.
                back = false;
            }
        }

        return back;
    }

    /**
     * Attempts to store the provided typeface bytes to disk as the relevant
     * private typeface file.
     */
    public boolean addPrivateTypeface(Context context, String typefaceID,
            byte[] data) {
        boolean back = true;

        WatchfaceStorage storage = WatchfaceStorage.getInstance(context);

        File baseDirectory = storage.getPrivateFontDir();
        // Same flow as addPublicTypeface, but against the private font directory and private file
        // name; all three extract methods store through this method.
        File output = storage.privateFontFile(TypefaceManager2.normalizeId(typefaceID));

        try {
            // Write to disk
            this.writeTypefaceFile(typefaceID, data, baseDirectory, output);
        } catch (RuntimeException e1) {
            // Retry, assuming encryption.
            Log.w(TypefaceManager2.class.getSimpleName(),
                    "RuntimeException encountered when attempting to add a typeface ["
                            + typefaceID + "]; retrying with decryption.", e1);

            try {
                this.writeTypefaceFile(typefaceID,
                        Base64.decode(data, Base64.DEFAULT), baseDirectory,
                        output);
            } catch (RuntimeException e2) {
                Log.e(TypefaceManager2.class.getSimpleName(),
                        "RuntimeException encountered when attempting to add a decrypted typeface ["
                                + typefaceID
                                + "]; aborting, font will not be shown.", e1);

                back = false;
            }
        }

        return back;
    }

    /**
     * Writes the provided typeface bytes to a typeface file at the provided
     * output.
     */
    protected void writeTypefaceFile(String typefaceID, byte[] data,
            File baseDirectory, File output) {
        // Write to disk
        FileOutputStream out = null;

        try {
            // mkdirs also creates any missing parent directories, so the first stored font sets up
            // the folder.
            if (!baseDirectory.exists()) {
                baseDirectory.mkdirs();
            }

            if (!output.exists()) {
                output.createNewFile();
            }

            // Opening a FileOutputStream without append mode truncates the file, so a retry fully
            // replaces bytes from the earlier attempt.
            out = new FileOutputStream(output);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // An IOException stops the write but is not rethrown; execution still reaches the
            // Typeface check below.
            Log.w(TypefaceManager2.class.getSimpleName(),
                    "Encountered an IOException while attempting to write typeface bytes to disk for typefaceID ["
                            + typefaceID + "]; aborting.", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Empty Catch!
                }
            }
        }

        // The returned Typeface is not kept; a RuntimeException thrown here propagates to the add
        // methods, which then retry with decoded bytes or report failure.
        Typeface.createFromFile(output);
    }

    /**
     * Lower-cases the id and removes every ".ttf", "_ttf" and "._" sequence anywhere in it, in
     * that order; for example "fonts/._Arial.TTF" becomes "fonts/._arial" and then "fonts/arial".
     * Null stays null.
     */
    public static String normalizeId(String id) {
        return id == null ? null : id.toLowerCase().replace(".ttf", "")
                .replace("_ttf", "").replace("._", "");
    }

    /**
     * Returns a cached typeface related to the provided id. Note that this
     * method does not attempt to load the typeface from the filesystem if it
     * has not yet been loaded.
     */
    public synchronized Typeface getCachedTypeface(final String id) {
        // The id may be raw or already normalized; normalizing again gives the same key because
        // the removed sequences cannot reappear after lower-casing.
        final String nid = TypefaceManager2.normalizeId(id);
        final Typeface back = this.typefaces.get(nid);

        if (back == null) {
            Log.w(TypefaceManager2.class.getSimpleName(),
                    "Unable to load typeface for [" + nid + "]");
        } else {
            Log.v(TypefaceManager2.class.getSimpleName(),
                    "Successfully loaded typeface [" + nid + "]");
        }

        return back;
    }

    /**
     * Case-insensitive suffix check, so "Font.TTF" and "font_ttf" qualify while "font.otf" does
     * not.
     */
    protected static boolean isTypefaceFileName(String name) {
        name = name.toLowerCase();

        return name.endsWith(".ttf") || name.endsWith("_ttf");
    }

    /**
     * Reads the provided ZipFile and extracts as many typefaces as are located.
     * Note that this method does not read and handle non-typeface files - they
     * are simply skipped.
     */
    public static List<String> extractFromZipFile(Context context, File file) {
        TypefaceManager2 manager = TypefaceManager2.getInstance();
        List<String> typefaces = new ArrayList<String>();

        ZipInputStream zin = null;

        try {
            zin = file != null ? new ZipInputStream(
                    new FileInputStream(file)) : null;
            ZipEntry entry;

            Log.d("zip", "starting zip read...");

            // Walks the archive entries in order; entries that are not typeface names are skipped
            // without reading their data.
            while ((entry = zin.getNextEntry()) != null) {
                Log.d("zip", "next entry: " + entry.getName());
                if (isTypefaceFileName(entry.getName())) {
                    // The id is built from the full entry path, so a folder prefix such as
                    // "fonts/" survives normalizing and is removed below.
                    String entryName = TypefaceManager2.normalizeId(entry.getName());
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    try {
                        // Reads one byte at a time until -1, which ZipInputStream returns at the
                        // end of the current entry, not the whole archive.
                        for (int i = zin.read(); i != -1; i = zin.read()) {
                            buffer.write(i);
                        }

                        buffer.flush();

                        // Keeps only the part after the last slash, so "assets/fonts/clock.ttf" is
                        // stored as "clock".
                        if (entryName.contains("/")) {
                            entryName = entryName.substring(entryName.lastIndexOf("/") + 1);
                        }

                        // Only ids that addPrivateTypeface accepted are reported; a failed entry
                        // is logged there and left out of the returned list.
                        if (manager.addPrivateTypeface(context, entryName, buffer.toByteArray())) {
                            typefaces.add(entryName);
                        }
                    } catch (IOException e) {
                        Log.w(TypefaceManager2.class.getSimpleName(),
                                "Encountered an IOException while attempting to extract a typeface ["
                                        + entry.getName()
                                        + "] from WatchfaceData file [" + file.getName()
                                        + "]; skipping.", e);
                    } finally {
                        try {
                            buffer.close();
                        } catch (IOException e) {
                            // Empty Catch!
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TypefaceManager2.class.getSimpleName(),
                    "Encountered an IOException while attempting to extract typefaces from WatchfaceData file ["
                            + file.getName() + "]; aborting.", e);
        } finally {
            IOUtils.closeQuietly(zin);
        }

        Log.v(TypefaceManager2.class.getSimpleName(), "Successfully extracted ["
                + typefaces.size() + "] typefaces.");

        return typefaces;
    }

    /**
     * Reads the provided ZipFile stream and extracts as many typefaces as are
     * located. Note that this method does not read and handle non-typeface
     * files - they are simply skipped.
     */
    public static List<String> extractFromZipStream(Context context,
            InputStream ins) {
        // A null stream returns null instead of an empty list, unlike a stream with no fonts,
        // which returns an empty list.
        if (ins == null) {
            return null;
        }

        TypefaceManager2 manager = TypefaceManager2.getInstance();
        List<String> typefaces = new ArrayList<String>();

        try {
            // Neither zin nor ins is closed in this method, so closing ins is left to the caller.
            ZipInputStream zin = new ZipInputStream(ins);
            ZipEntry entry;

            while ((entry = zin.getNextEntry()) != null) {
                if (isTypefaceFileName(entry.getName())) {
                    String entryName = TypefaceManager2.normalizeId(entry.getName());
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    try {
                        for (int i = zin.read(); i != -1; i = zin.read()) {
                            buffer.write(i);
                        }

                        buffer.flush();

                        if (entryName.contains("/")) {
                            entryName = entryName.substring(entryName.lastIndexOf("/") + 1);
                        }

                        // Stores under the slash-stripped id; the log repeats normalizeId, which
                        // leaves an already normalized id unchanged.
                        if (manager.addPrivateTypeface(context, entryName,
                                buffer.toByteArray())) {
                            Log.v(TypefaceManager2.class.getSimpleName(),
                                    "Extracted typeface [" + TypefaceManager2.normalizeId(entryName) + "]");
                            typefaces.add(entryName);
                        }
                    } catch (IOException e) {
                        Log.w(TypefaceManager2.class.getSimpleName(),
                                "Encountered an IOException while attempting to extract a typeface ["
                                        + entry.getName()
                                        + "] from WatchfaceData Stream; skipping.",
                                        e);
                    } finally {
                        try {
                            buffer.close();
                        } catch (IOException e) {
                            // Empty Catch!
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TypefaceManager2.class.getSimpleName(),
                    "Encountered an IOException while attempting to extract typefaces from WatchfaceData Stream; aborting.",
                    e);
        }

        Log.v(TypefaceManager2.class.getSimpleName(), "Successfully extracted ["
                + typefaces.size() + "] typefaces.");

        return typefaces;
    }

    /**
     * Reads the "fonts" sub-directory of the provided directory and stores
     * every file found there as a typeface. Returns null if no directory is
     * provided.
     */
    public static List<String> extractFromDirectory(Context context,
            File directory) {
        // A null directory returns null, while a directory without a usable fonts folder returns
        // an empty list.
        if (directory == null) {
            return null;
        }

        TypefaceManager2 manager = TypefaceManager2.getInstance();
        List<String> typefaces = new ArrayList<String>();

        File fontsDir = new File(directory, "fonts");

        if (fontsDir.exists() && fontsDir.isDirectory()) {
            // Every file in the folder is stored, with no isTypefaceFileName filter, so a name
            // like "readme.txt" is also passed to addPrivateTypeface and kept if building a
            // Typeface from it succeeds.
            for (final File file : fontsDir.listFiles()) {
                // No slash stripping is needed here because getName returns only the last path
                // segment.
                String entryName = TypefaceManager2.normalizeId(file.getName());
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                FileInputStream fin = null;

                try {
                    fin = new FileInputStream(file);

                    for (int i = fin.read(); i != -1; i = fin.read()) {
                        buffer.write(i);
                    }

                    buffer.flush();

                    // The file is read fully into memory before storing, and fin is closed in the
                    // finally block whether or not the read succeeded.
                    if (manager.addPrivateTypeface(context, entryName, buffer.toByteArray())) {
                        typefaces.add(entryName);
                    }
                } catch (IOException e) {
                    Log.w(TypefaceManager2.class.getSimpleName(),
                            "Encountered an IOException while attempting to extract a typeface ["
                                    + entryName
                                    + "] from WatchfaceData file [" + directory.getName()
                                    + "]; skipping.", e);
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            // Empty Catch!
                        }
                    }

                    try {
                        buffer.close();
                    } catch (IOException e) {
                        // Empty Catch!
                    }
                }
            }
        }

        Log.v(TypefaceManager2.class.getSimpleName(), "Successfully extracted ["
                + typefaces.size() + "] typefaces.");

        return typefaces;
    }

}
