/*
 * A Robolectric test that uploads a face folder as a signed-in user and checks the stored record,
 * then checks the error path and the author listing. The test creates a user on the backend, logs
 * in, and writes a folder named after the title with a _tmp suffix under external storage, holding
 * the description, face data and two preview images. It then builds UploadActivity for that folder
 * and waits for the success dialog. A second upload, pointed at a record id that does not exist,
 * must end without success. Finally WatchfaceSyncTask lists the user's faces, including private
 * ones.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.service.tasks.WatchfaceSyncTask;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    @Test
    public void aFaceFolderIsUploadedAsAWatchfaceAndShowsInMyDesigns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes the username unique on the shared backend, so creating the
        // user cannot clash with an earlier run.
        String email = "up" + System.nanoTime() + "@example.com";
        String userId = ParseServerRest.create("_User", new JSONObject().put("username", email).put("password", "pw").put("displayName", "U"));
        UserSession.getInstance().logIn(app, email, "pw");
        // Logging in finishes in the background, so the upload starts only after the session has a
        // user.
        Waits.until("logged in", () -> UserSession.getInstance().getUser() != null);

        String title = "Upload" + System.nanoTime();
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/" + title + "_tmp");
        // The description written here says "old". The description field set before upload must
        // replace it in the stored record.
        FileUtils.write(new File(dir, "description.json"), "{\"title\":\"" + title + "\",\"build\":\"1\",\"build_int\":1,"
                + "\"created_at\":1,\"creator\":\"me\",\"description\":\"old\",\"is_protected\":false}");
        FileUtils.write(new File(dir, "watchface.json"), "[]");
        FileUtils.writeByteArrayToFile(new File(dir, "preview.png"), StoreData.png(4, 4, Color.BLUE));
        FileUtils.writeByteArrayToFile(new File(dir, "share_preview.png"), StoreData.png(4, 4, Color.YELLOW));
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        new WatchFace(title);

        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putExtra("fileName", title + "_tmp")).setup().get();
        activity.descriptionField.setText("A new face");
        activity.findViewById(R.id.upload_button).performClick();
        final String success = activity.getString(R.string.upload_success);
        // Success is detected by the latest alert dialog showing the upload_success message.
        Waits.until("uploaded", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && success.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });

        String objectId = new WatchFace(title).getParseId();
        // After the upload, the title and its _tmp folder name both carry the same parse id.
        assertEquals(objectId, new WatchFace(title + "_tmp").getParseId());
        JSONObject stored = ParseServerRest.get("Watchface", objectId);
        assertEquals("A new face", stored.getString("description"));
        assertEquals(userId, stored.getJSONObject("user").getString("objectId"));
        assertTrue(stored.has("file") && stored.has("preview") && stored.has("share_preview"));

        // A face whose record is gone ends its upload with the fetch's error.
        new WatchFace(title + "_tmp").setParseId("gone" + System.nanoTime());
        final UploadActivity again = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putExtra("fileName", title + "_tmp")).setup().get();
        again.findViewById(R.id.upload_button).performClick();
        // The wait needs the "syncer" fragment to be gone and the latest dialog to show something
        // other than success. The dialog from the first upload keeps getLatestAlertDialog
        // non-null.
        Waits.until("error shown", () -> again.getFragmentManager().findFragmentByTag("syncer") == null
                && !success.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // My Designs loads the signed-in user's faces, drafts included.
        WatchfaceSyncTask designs = new WatchfaceSyncTask(app);
        designs.setAuthor(userId);
        designs.setIncludePrivate(true);
        List<? extends Watchface2> faces = designs.loadAuthorWatchfaces();
        // Exactly one face is expected, because this user is new and the failed upload added no
        // record.
        assertEquals(1, faces.size());
        assertEquals(objectId, faces.get(0).getId());
    }
}
