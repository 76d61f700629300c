/*
 * Checks how a face is stored and loaded back. faceZip() builds a package in the stored layout:
 * layers, a description with title, build and primary colour, and one image that the single image
 * layer names by hash. The tests save it through WatchfaceStore and read it back through the info,
 * cache and raw-byte loaders. They also cover base64-encoded layers and a face that is not in the
 * store but only in a legacy folder or on the backend.
 */
package com.ralvevan.facerrel.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.lib.storage.NamedBytes;
import com.ralvevan.facerrel.lib.storage.WatchfaceStorage;
import com.ralvevan.facerrel.model.cache.CachedWatchface;
import com.ralvevan.facerrel.model.cache.WatchfaceCacheLoader;
import com.ralvevan.facerrel.model.cache.loader.CachedWatchfaceLoader;
import com.ralvevan.facerrel.model.watchface.WatchfaceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchfaceStoreTest {

    static final String LAYERS = "[{\"type\":\"image\",\"hash\":\"dot.png\"}]";

    /**
     * A 4 by 4 blank PNG, enough for the image cache to decode a bitmap named dot.png.
     */
    static byte[] dotPng() {
        Bitmap dot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        dot.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** A face file as the app stores it: layers, description and images in one zip. */
    static byte[] faceZip(String title) throws Exception {
        return faceZip(title, LAYERS);
    }

    /**
     * The description's id is "other", yet the saved face reports the id passed to saveWatchface,
     * so the stored id comes from the caller and not from the zip. "#FF0000" is the colour later
     * expected as 0xFFFF0000.
     */
    static byte[] faceZip(String title, String layers) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("watchface.json"));
            zip.write(layers.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("description.json"));
            zip.write(new JSONObject().put("id", "other").put("title", title).put("build", "1.0")
                    .put("primaryColor", "#FF0000").toString().getBytes("UTF-8"));
            // Stored under images/, while the layer refers to it only as dot.png.
            zip.putNextEntry(new ZipEntry("images/dot.png"));
            zip.write(dotPng());
        }
        return out.toByteArray();
    }

    @Test
    public void savedFaceLoadsBackThroughTheCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A random id per test keeps faces saved by earlier runs in the same storage from being
        // found.
        String id = "face-" + UUID.randomUUID();
        byte[] zip = faceZip("Red Dot");

        assertTrue(WatchfaceStore.getInstance(context).saveWatchface(id, zip));

        WatchfaceInfo info = WatchfaceStore.getInstance(context).getWatchface(id);
        assertEquals(id, info.getId());
        assertEquals("Red Dot", info.getDisplayTitle());
        assertEquals(0xFFFF0000, info.getPrimaryColor());

        CachedWatchface face = WatchfaceCacheLoader.loadWatchface(context, id);
        assertEquals(1, face.getJsonData().length());
        assertNotNull(face.getBitmap("dot.png"));

        NamedBytes bytes = new CachedWatchfaceLoader(context, false).process(id);
        // The raw loader hands back exactly the saved bytes, not a rebuilt zip.
        assertArrayEquals(zip, bytes.getBytes());
    }

    @Test
    public void base64LayersAreDecoded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = "encoded-" + UUID.randomUUID();
        // Base64.DEFAULT wraps lines, so the stored layers include newlines that the loader has to
        // accept when it decodes them.
        String encoded = Base64.encodeToString(LAYERS.getBytes("UTF-8"), Base64.DEFAULT);
        WatchfaceStore.getInstance(context).saveWatchface(id, faceZip("Encoded", encoded));

        assertEquals("dot.png", WatchfaceCacheLoader.loadWatchface(context, id).getJsonData()
                .getJSONObject(0).getString("hash"));
    }

    @Test
    public void faceMissingLocallyComesFromLegacyFolderOrServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // A legacy face folder is zipped on the way out.
        String legacyId = "legacy-" + UUID.randomUUID();
        // The legacy folder holds only watchface.json and an empty images folder, with no
        // description; the loader still zips it, and watchface.json is the first entry.
        File folder = WatchfaceStorage.getInstance(context).legacyFile(legacyId);
        new File(folder, "images").mkdirs();
        try (FileOutputStream json = new FileOutputStream(new File(folder, "watchface.json"))) {
            json.write(LAYERS.getBytes("UTF-8"));
        }
        NamedBytes legacy = new CachedWatchfaceLoader(context, false).process(legacyId);
        ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(legacy.getBytes()));
        assertEquals("watchface.json", entries.getNextEntry().getName());

        // A face only the server holds is downloaded, stored and loaded.
        byte[] zip = faceZip("Server Face");
        // Creates a live Watchface record on the backend whose file is the uploaded zip; the
        // returned object id is what the loader is asked for.
        String serverId = ParseServerRest.create("Watchface", new JSONObject()
                .put("title", "Server+Face").put("status", "live")
                .put("file", ParseServerRest.uploadFile("server.face", zip, "application/zip")));
        CachedWatchface face = WatchfaceCacheLoader.loadWatchface(context, serverId);
        assertNotNull(face.getBitmap("dot.png"));
        // The data file existing after the load shows the download was written into local storage,
        // not only decoded.
        assertTrue(WatchfaceStorage.getInstance(context).dataFile(serverId).exists());
    }
}
