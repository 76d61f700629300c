package com.ralvevan.facerrel.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility class for extracting zipped fonts from the application's assets directory.
 */
public class ZipFontExtractor extends AsyncTask<String, String, Integer> {

    /**
     * Loaded Context.
     */
    private final Context context;

    /**
     * Destination directory path; created if missing.
     */
    private final String fontsPath;

    /**
     * Asset Manager.
     */
    private final AssetManager assets;

    /**
     * Constructor.
     *
     * @param context   The context used.
     * @param fontsPath The destination directory path.
     * @param assets    An AssetManager to open assets from.
     */
    public ZipFontExtractor(Context context, String fontsPath, AssetManager assets) {
        // Nothing is checked here; a null path or AssetManager is only reported later, when
        // doInBackground returns -1.
        this.context = context;
        this.fontsPath = fontsPath;
        this.assets = assets;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Track the number of unzipped files.
        int decompressed = 0;

        // Returns the number of entries handed to the TypefaceManager2, or -1 when the path is
        // null or empty or the AssetManager is null, so a caller can tell a setup failure from
        // zero fonts.
        if(fontsPath != null && !"".equals(fontsPath)) {
            if(assets != null) {
                // Setup the destination directory; create if necessary.
                File destDir = new File(fontsPath);
                if(!destDir.exists()) {
                    // The result of mkdirs is not checked, and nothing in this method writes into
                    // destDir; fonts go to the TypefaceManager2 as byte arrays.
                    destDir.mkdirs();
                }

                // Grab the global TypefaceManager2 for use.
                TypefaceManager2 typefaceManager = TypefaceManager2.getInstance();

                // Loop through all the input values.
                for (String entry : params) {
                    // Create a ZipInputStream for this asset.
                    ZipInputStream zis = null;
                    // A failure to open or read one asset is logged and that asset is skipped, so
                    // the remaining assets are still processed.
                    try {
                        // Open the Zip file.
                        zis = new ZipInputStream(assets.open(entry));
                        // A constructor never yields null, so this check always passes.
                        if(zis != null) {
                            // Get the first entry.
                            ZipEntry entries = zis.getNextEntry();
                            while (entries != null) {
                                // Create an output stream for the bytes.
                                ByteArrayOutputStream bos = null;
                                // A read failure inside one entry skips only that entry;
                                // closeEntry in the finally block moves the stream on before the
                                // next getNextEntry.
                                try {
                                    // Create the output stream.
                                    bos = new ByteArrayOutputStream();

                                    // Loop through and write the bytes to the buffer.
                                    int b = zis.read();
                                    // This reads one byte per call, so the whole entry is buffered
                                    // in memory before it is registered.
                                    while(b != -1) {
                                        // Write the byte to the output.
                                        bos.write(b);

                                        // Read the next byte.
                                        b = zis.read();
                                    }

                                    // Flush the byte stream.
                                    bos.flush();

                                    // Load the font.
                                    String typefaceName = entries.getName().replace(".ttf", "");
                                    // Only the first ".ttf" substring is removed, and every ".ttf"
                                    // anywhere in the name is stripped, so "a.ttf.ttf" becomes
                                    // "a". Any path prefix in the entry name stays in the typeface
                                    // name.
                                    typefaceManager.addPublicTypeface(context, typefaceName, bos.toByteArray());

                                    // Log that the font was extracted.
                                    Log.v(getClass().getSimpleName(), "Extracted file [" + entries.getName() + "] successfully.");

                                    // Increment the count of decompressed files.
                                    decompressed++;
                                } catch (IOException e) {
                                    // The count is not incremented, so the returned total covers
                                    // only entries that were registered.
                                    Log.w(getClass().getSimpleName(), "Encountered an IOException while attempting to extract zip entry [" +
                                            entries.getName() + "]; skipping.", e);
                                } finally {
                                    // Close this entry.
                                    zis.closeEntry();

                                    // Close the byte stream.
                                    if(bos != null) {
                                        bos.close();
                                        bos = null;
                                    }
                                }

                                // Increment the counter to the next entry.
                                entries = zis.getNextEntry();
                            }

                            // Close the decompression stream.
                            if(zis != null) {
                                zis.close();
                                // zis is set to null after a normal close so the finally block
                                // below does not close it a second time.
                                zis = null;
                            }
                        }
                    } catch (IOException e) {
                        Log.w(getClass().getSimpleName(), "Encountered an IOException while attempting to decompress file [" +
                                entry + "]; skipping.", e);
                    } finally {
                        // This only runs when the stream was not closed above, that is, after an
                        // exception; errors on this close are dropped.
                        if(zis != null) {
                            try {
                                zis.close();
                            } catch (IOException e) {
                                // Failures while closing are ignored.
                            }
                        }
                    }
                }

                // Log that the decompression is complete.
                Log.d(getClass().getSimpleName(), "Successfully extracted [" + decompressed + "] files.");
            }
            else {
                // A null AssetManager is an error state.
                decompressed = -1;
            }
        }
        else {
            // A null or empty output path is an error state.
            decompressed = -1;
        }

        return decompressed;
    }
}
