/*
 * Tests the file imports and the face link handled by the home screen. The picker tests write a
 * good face archive, a corrupt one and a font at the top of external storage. They then drive
 * DirectoryPicker from the home menu and check that the face is installed, that the corrupt
 * archive shows the dialog and leaves nothing behind, and that the font is copied. A second test
 * serves a face zip from a local HTTP server and opens its link with a view intent. A third waits
 * for the first start to record that the fonts were unzipped.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryPickerTest {

    /**
     * Builds the archive in memory with the given description text, an empty watchface.json array
     * and a three-byte font under fonts/. Passing text that is not JSON gives the archive the
     * import rejects as corrupt.
     */
    private static byte[] faceZip(String description) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("description.json"));
        zip.write(description.getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("watchface.json"));
        zip.write("[]".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("fonts/Face.ttf"));
        zip.write(new byte[]{1, 2, 3});
        // close() finishes the last entry and writes the zip's central directory; reading the
        // bytes before this would give an archive that is incomplete.
        zip.close();
        return bytes.toByteArray();
    }

    /** The face folder under Facer/ that holds the given title, or null. */
    private static File installedFace(String title) {
        // listFiles gives null when Facer is missing or is not a directory, and the loop treats
        // that as having no faces.
        File[] dirs = new File(Environment.getExternalStorageDirectory(), "Facer").listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            // Only folders that contain description.json are counted, and the title is read
            // through a WatchFace built from the folder name.
            if (new File(dir, "description.json").exists() && title.equals(new WatchFace(dir.getName()).getTitle())) {
                return dir;
            }
        }
        return null;
    }

    /** Picks the named file in a DirectoryPicker started by the home screen's menu item, and hands the result back. */
    private static void pick(BaseActivity home, int menuItem, String fileName) {
        // clickMenuItem returns false when no item handles the id, so this fails early if the menu
        // did not start the picker.
        assertTrue(shadowOf(home).clickMenuItem(menuItem));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        DirectoryPicker picker = Robolectric.buildActivity(DirectoryPicker.class, request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        ListAdapter files = list.getAdapter();
        // Clicks every listed entry whose name matches, passing i as both the position and the id.
        // If no entry matches, the result stays unset and the RESULT_OK check fails.
        for (int i = 0; i < files.getCount(); i++) {
            if (((File) files.getItem(i)).getName().equals(fileName)) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not carry a result between activities by itself, so the picker's result
        // intent is handed to the home activity together with the original request.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedFaceIsInstalledACorruptOneShowsTheDialogAndAPickedFontIsInstalled() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The files are written at the top of external storage, because pick only finds names that
        // the picker lists.
        FileUtils.writeByteArrayToFile(new File(root, "good.face"), faceZip("{\"title\":\"Picked\"}"));
        FileUtils.writeByteArrayToFile(new File(root, "bad.zip"), faceZip("not json"));
        FileUtils.writeByteArrayToFile(new File(root, "Pick.ttf"), new byte[]{4, 5, 6});
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();

        pick(home, R.id.action_import_face, "good.face");
        assertNotNull(installedFace("Picked"));
        // Importing the face also copies the archive's fonts/Face.ttf into the app's fonts folder.
        assertTrue(new File(App.getInstance().getFontsPath(), "Face.ttf").exists());

        pick(home, R.id.action_import_face, "bad.zip");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.corrupted_watchface), String.valueOf(shadowOf(dialog).getMessage()));
        // Checks that the corrupt archive did not leave an installed face under the title "New
        // WatchFace".
        assertNull(installedFace("New WatchFace"));

        pick(home, R.id.action_import_font, "Pick.ttf");
        // The picked font is copied whole: its length matches the three bytes written for it
        // above.
        assertEquals(3, new File(App.getInstance().getFontsPath(), "Pick.ttf").length());
    }

    @Test
    public void faceZipLinkIsDownloadedAndInstalled() throws Exception {
        final byte[] zip = faceZip("{\"title\":\"Downloaded\"}");
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the link is built. A backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/faces/one.face", exchange -> {
            // The length is sent before the body, so the zip goes out as a fixed-length response,
            // and closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        try {
            new File(Environment.getExternalStorageDirectory(), "Facer").mkdirs();
            Uri link = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/faces/one.face");
            BaseActivityTest.startResolved(new Intent(Intent.ACTION_VIEW, link));
            Waits.until("face installed", () -> installedFace("Downloaded") != null);
        } finally {
            // The server is stopped in finally, so its port and thread are released even when the
            // wait fails.
            server.stop(0);
        }
    }

    @Test
    public void firstStartUnzipsTheFontsAndMarksItDone() throws Exception {
        // A fresh test app starts with no value, read as 0. After BaseActivity starts, the wait
        // expects the preference to reach 5.
        assertEquals(0, App.getInstance().getPrefs().getInt("has_unzipped_fonts", 0));
        Robolectric.buildActivity(BaseActivity.class).setup();
        Waits.until("fonts unzipped", () -> App.getInstance().getPrefs().getInt("has_unzipped_fonts", 0) == 5);
    }
}
