/*
 * Checks the import of face folders from external storage. The test writes two folders, each
 * holding description, layout and preview files, plus an empty scratch folder. It then starts
 * WatchFaceImportService and waits for the has_upgraded preference, which marks the import as
 * finished. Server queries then confirm that each real folder became a private face owned by the
 * signed-up user and added to their watchfaces relation. The scratch folder must produce nothing.
 */
package com.ralvevan.facerrel.sync;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.ralvevan.facerrel.sync.SyncFixtures.app;
import static com.ralvevan.facerrel.sync.SyncFixtures.signUp;
import static com.ralvevan.facerrel.sync.SyncFixtures.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceImportServiceTest {

    /**
     * Writes one folder under the external storage root; description.json gives the title and uses
     * the folder name as id, and watchface.json holds an empty array.
     */
    private static void faceFolder(String name, String title) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/" + name);
        FileUtils.write(new File(dir, "description.json"), new JSONObject().put("title", title).put("id", name).toString());
        FileUtils.write(new File(dir, "watchface.json"), "[]");
        FileUtils.writeByteArrayToFile(new File(dir, "preview.png"), new byte[]{7, 8, 9});
    }

    @Test
    public void eachFaceFolderIsUploadedAsTheUsersDesign() throws Exception {
        ParseUser user = signUp();
        faceFolder("first", "First Import");
        faceFolder("second", "Second Import");
        // An empty folder with no description file; the expected count of 2 shows the import skips
        // it.
        new File(Environment.getExternalStorageDirectory(), "Facer/scratch_tmp").mkdirs();

        Robolectric.buildService(WatchFaceImportService.class).create().startCommand(0, 1);
        // The import runs asynchronously and gives no other signal, so the preference it sets
        // serves as the completion signal.
        until("import", () -> PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("has_upgraded", false));

        // Filtering on an existing file keeps only faces that were uploaded with their file.
        JSONArray designs = ParseServerRest.query("Watchface", new JSONObject()
                .put("user", ParseServerRest.pointer("_User", user.getObjectId())).put("file", new JSONObject().put("$exists", true)));
        assertEquals(2, designs.length());
        // The query's order is not relied on; the first face is picked by its title prefix.
        JSONObject first = designs.getJSONObject(0).getString("title").startsWith("First") ? designs.getJSONObject(0) : designs.getJSONObject(1);
        // The stored title keeps the space encoded as '+', while the uploaded file names drop it,
        // as in FirstImport.face.
        assertEquals("First+Import", first.getString("title"));
        assertEquals("private", first.getString("visibility"));
        assertTrue(first.getJSONObject("file").getString("name").endsWith("FirstImport.face"));
        assertTrue(first.getJSONObject("preview").getString("name").endsWith("FirstImport.png"));
        JSONArray mine = ParseServerRest.query("Watchface", new JSONObject().put("$relatedTo", new JSONObject()
                .put("object", ParseServerRest.pointer("_User", user.getObjectId())).put("key", "watchfaces")));
        assertEquals(2, mine.length());
    }
}
