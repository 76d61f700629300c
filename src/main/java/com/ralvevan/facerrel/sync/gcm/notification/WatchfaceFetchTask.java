/*
 * Fetches the watchface whose ID is passed to execute, as
 * NotificationHelper.handleNotificationAction does after a notification tap. It then opens
 * WatchfaceDetailActivity for the first result, in ADD mode with the origin "From notification",
 * or logs a failure if nothing usable came back.
 */
package com.ralvevan.facerrel.sync.gcm.notification;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.task.FetchMetadataTask;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;
import com.ralvevan.facerrel.ui.fragments.MyWatchfacesMode;

import java.util.List;

final class WatchfaceFetchTask extends FetchMetadataTask {

    final Context context;

    WatchfaceFetchTask(boolean animate, Context context) {
        super(animate);
        this.context = context;
    }

    @Override
    protected void onPostExecute(List<ParseWatchface> watchfaces) {
        // Forwards the fetch result to openFetchedWatchface.
        openFetchedWatchface(watchfaces);
    }

    protected void openFetchedWatchface(List<ParseWatchface> watchfaces) {

        // The superclass's post-processing runs before the result is checked, including for a null
        // or empty list.
        super.onPostExecute(watchfaces);

        // A null list, an empty list or a null first entry all skip the launch and reach the
        // failure log at the end. Later entries are ignored.
        if (watchfaces != null && watchfaces.size() > 0) {

            ParseWatchface watchface = watchfaces.get(0);

            if (watchface != null) {

                //Construct an intent/open the WatchfaceDetailActivity for this watchface...
                //-NOTE: we pass the mode the WatchfaceDetailActivity should open in, along with the origin...
                final String modeString = MyWatchfacesMode.ADD.toString();
                final String origin = "From notification";

                Intent detailIntent = new Intent(context, WatchfaceDetailActivity.class);
                // The fetched watchface is wrapped in an ImmutableWatchface before being put in
                // the extra.
                detailIntent.putExtra("Watchface", new ImmutableWatchface(watchface));
                detailIntent.putExtra("MyWatchfacesModeExtra", modeString);
                detailIntent.putExtra("OriginExtra", origin);
                context.startActivity(detailIntent);
                android.util.Log.w(NotificationHelper.class.getSimpleName(), "Sucessfully fetched watchface for watchfaceID [" + watchface.getId() + "]; launching WatchfaceDetailActivity.");

                // The early return skips the failure log below, which otherwise runs for every
                // unusable result.
                return;
            }
        }

        android.util.Log.e(NotificationHelper.class.getSimpleName(), "Failed to fetch watchface; aborting activity launch.");
    }
}
