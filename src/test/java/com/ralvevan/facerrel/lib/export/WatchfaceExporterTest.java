/*
 * Round-trips a face folder through the exporter and two unzippers on external storage. makeFace
 * builds a face with a description, a layer list that names an image and a font, a 2x2 PNG and a
 * 3-byte font file. The exporter zips it. Unzipper and UnCompress then extract the same archive
 * into new folders, which are read back through WatchFace and LegacyWatchFaceData. Callbacks
 * append to a shared events list, so the final order assertion shows that each callback fired in
 * call order. The second test checks that a bad output path, a malformed layer and a missing
 * archive each produce a failure outcome.
 */
package com.ralvevan.facerrel.lib.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;
import com.ralvevan.facerrel.lib.utils.files.UnCompress;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchfaceExporterTest {

    /**
     * Returns the folder so a test can rewrite its files later. The layer's hash and font_hash
     * match the files placed under images/ and fonts/.
     */
    private static File makeFace(String id) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/" + id);
        FileUtils.write(new File(dir, "description.json"), "{\"title\":\"Tiny\",\"id\":\"" + id + "\"}");
        FileUtils.write(new File(dir, "watchface.json"),
                "[{\"type\":\"image\",\"hash\":\"dot.png\"},{\"type\":\"text\",\"font_hash\":\"Tiny.ttf\"}]");
        new File(dir, "images").mkdirs();
        FileOutputStream png = new FileOutputStream(new File(dir, "images/dot.png"));
        // Only a nonzero file length matters later, so a tiny blank 2x2 bitmap is enough.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        // Three bytes give the exact length checked after import.
        FileUtils.writeByteArrayToFile(new File(dir, "fonts/Tiny.ttf"), new byte[]{1, 2, 3});
        return dir;
    }

    @Test
    public void faceFolderIsZippedThenUnzippedOnPhoneAndWatch() throws Exception {
        makeFace("tiny");
        final List<String> events = new ArrayList<>();
        File zip = new File(Environment.getExternalStorageDirectory(), "Facer/tiny.zip");

        WatchFace face = new WatchFace("tiny");
        // Loading has to succeed first; otherwise the export and round-trip assertions would not
        // test a real face.
        assertFalse(face.isLoadFailed());
        new WatchfaceExporter(face, new ExportCallback() {
            @Override
            public void onComplete() {
                events.add("exported");
            }
        }, zip);

        // Like the UnCompress call below, the target directory is passed with a trailing slash.
        File phoneDir = new File(Environment.getExternalStorageDirectory(), "Facer/imported");
        new Unzipper(phoneDir.getPath() + "/", zip.getPath(), new Listener() {
            @Override
            public void onReady() {
                events.add("unzipped");
            }

            @Override
            public void onReset() {
                events.add("failed");
            }
        }).unzip();
        // The imported folder reads back the original title, which shows description.json survived
        // the round trip.
        assertEquals("Tiny", new WatchFace("imported").getTitle());
        assertEquals(3, new File(phoneDir, "fonts/Tiny.ttf").length());

        new UnCompress(Environment.getExternalStorageDirectory() + "/Facer/synced/", zip.getPath(),
                new UnCompress.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        events.add("uncompressed");
                    }

                    @Override
                    public void onError() {
                        events.add("failed");
                    }
                }).unzip();
        // Reads the folder UnCompress produced, by the same name it was given under Facer/.
        LegacyWatchFaceData watchFace = new LegacyWatchFaceData("synced");
        assertEquals("Tiny", watchFace.getName());
        assertEquals("dot.png", watchFace.getWatchFaceJSON().getJSONObject(0).optString("hash"));
        assertTrue(new File(watchFace.getWatchFaceImageDir(), "dot.png").length() > 0);
        // No "failed" entry appears, and each step reported once in call order.
        assertEquals("[exported, unzipped, uncompressed]", events.toString());
    }

    /** Exports the face folder to archive; its callback records whether the archive is there. */
    private static void exportTo(File dir, final File archive, final List<String> events) {
        // The callback checks archive.exists(), so the tests can tell success from failure even
        // when onComplete fires in both cases.
        new WatchfaceExporter(new WatchFace(dir.getName()), new ExportCallback() {
            @Override
            public void onComplete() {
                events.add(archive.exists() ? "exported" : "not exported");
            }
        }, archive);
    }

    @Test
    public void failuresAreReportedAndLeaveNoArchive() throws IOException {
        final List<String> events = new ArrayList<>();
        File dir = makeFace("tiny");
        // The parent folders missing/dir do not exist, so writing this archive cannot succeed.
        exportTo(dir, new File(Environment.getExternalStorageDirectory(), "missing/dir/tiny.zip"), events);
        // A layer without its type stops the export half-way through the archive.
        FileUtils.write(new File(dir, "watchface.json"), "[{\"hash\":\"dot.png\"}]");
        // Expecting "not exported" here means a partly written partial.zip must not remain after
        // the failure.
        exportTo(dir, new File(Environment.getExternalStorageDirectory(), "Facer/partial.zip"), events);

        // The archive path names a file that was never created, so Unzipper reports through
        // onReset.
        new Unzipper(Environment.getExternalStorageDirectory() + "/Facer/x/",
                Environment.getExternalStorageDirectory() + "/missing.zip", new Listener() {
            @Override
            public void onReady() {
                events.add("unzipped");
            }

            @Override
            public void onReset() {
                events.add("failed");
            }
        }).unzip();
        // Two failed exports and one failed unzip, with no success events.
        assertEquals("[not exported, not exported, failed]", events.toString());
    }
}
