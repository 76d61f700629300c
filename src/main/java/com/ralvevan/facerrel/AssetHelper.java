/*
 * Installs the watch face zip bundled in the app's assets. It ensures a Facer folder exists on
 * external storage and streams the asset "watchface.zip" to Facer/watchface_1.zip. It then unzips
 * that file into Facer/<directory from WatchfaceDirUtil>/, handing the listener to UnCompress. If
 * the copy throws an IOException, it shows a failure confirmation screen, sends a "Watch Storage
 * Failure" analytics message when a context is available, and calls the listener's onError instead
 * of unzipping. The destination file names are fixed, so each call writes to the same zip path.
 */
package com.ralvevan.facerrel;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.utils.files.UnCompress;
import com.ralvevan.facerrel.utils.WatchfaceDirUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetHelper {

    private static final String TAG = AssetHelper.class.getSimpleName();

    private static final String DEFAULT = "sync";

    public AssetHelper() {

    }

    /**
     * context may be null: then the failure screen and analytics are skipped, but on failure
     * mListener.onError() is still called directly.
     */
    public void copyWatchFace(final Context context, AssetManager assetManager,
                              int watchfaceID, UnCompress.OnCompleteListener mListener) {


        //verify the Facer/ directory exists
        File facerDir = new File(Environment.getExternalStorageDirectory(), "Facer");

        if (!facerDir.exists())
        {
            facerDir.mkdirs();
        }

        Log.d(TAG, "Copying into Facer/" + watchfaceID + "......");

        try {
            InputStream in = assetManager.open("watchface.zip");
            // FileOutputStream creates or truncates the file, so a zip left at this path by an
            // earlier call is replaced.
            OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                    "/Facer/watchface_1.zip"));

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

        } catch (IOException exception) {
            Log.e(getClass().getSimpleName(), "Couldn't make a copy of Watchface [" + watchfaceID + "]; aborting with dialog (is the Storage Permission Denied?) Exception: ");
            exception.printStackTrace();

            if (context != null) {
                Intent failureIntent = new Intent(context, ConfirmationActivity.class);
                failureIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, context.getString(R.string.storage_disabled_warning_dialog));
                failureIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // a service.
                failureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(failureIntent);

                JSONObject analyticsData = new JSONObject();
                try {
                    analyticsData.put("AnalyticsEvent", "Watch Storage Failure");
                    // failureReason holds the exception class's simple name, for example
                    // FileNotFoundException when the target file cannot be opened.
                    analyticsData.put("failureReason", exception.getClass().getSimpleName());
                    analyticsData.put("exceptionMessage", exception.getMessage());

                    //Check if our Exception has a cause
                    Throwable causedBy = exception.getCause();
                    if (causedBy != null) {
                        analyticsData.put("causedByType", causedBy.getClass().getSimpleName());
                        analyticsData.put("causedByMessage", causedBy.getMessage());
                    }

                    SendMessageTask<String> eventMessageTask =
                            SendMessageTask.sendStringMessage(context, "/facer/ANALYTICS_STATE");
                    // Sent as a string message on the same path AnalyticsSync uses for its
                    // payloads.
                    eventMessageTask.execute(analyticsData.toString());
                } catch (JSONException exceptionBuildingData){
                    Log.w(this.getClass().getSimpleName(), "Encountered an exception while attempting to build analytics data; aborting, nothing will be sent.",
                            exceptionBuildingData);
                }

            }

            // A failed copy unzips nothing; the listener hears of the failure.
            mListener.onError();
            return;

        }

        // Reached only once the copy succeeded.
        new UnCompress(Environment.getExternalStorageDirectory() + "/Facer/" + WatchfaceDirUtil.getWatchfaceDir(context) + "/",
                Environment.getExternalStorageDirectory() + "/Facer/watchface_1.zip",
                mListener).unzip();

    }

    /**
     * Copies in 1024-byte chunks and writes only the bytes each read returned, so a 2500-byte
     * asset is written as 1024, 1024 and 452 bytes. Neither stream is closed here; the caller
     * closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
