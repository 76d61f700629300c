/*
 * Completes the watchface lookup that DeepLinkHandler starts. The base task delivers a list of
 * fetched watchfaces, and only the first entry is used. An "android" watchface opens the detail
 * screen in add mode with a browser origin. Any other platform, or a null first entry, shows the
 * wrong-platform dialog instead. A null or empty list does nothing.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.task.FetchMetadataTask;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;
import com.ralvevan.facerrel.ui.fragments.MyWatchfacesMode;
import com.ralvevan.facerrel.ui.syncing.WrongPlatformDialogs;

import java.util.List;

final class WatchfaceFetchTask extends FetchMetadataTask
{
    final Context context;

    WatchfaceFetchTask(final Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPostExecute(List<ParseWatchface> watchfaces)
    {
        onWatchfacesLoaded(watchfaces);
    }

    protected void onWatchfacesLoaded(final List<ParseWatchface> watchfaces) {
        // The base class's completion step runs before any screen or dialog is opened.
        super.onPostExecute(watchfaces);
        if (watchfaces != null && watchfaces.size() > 0) {
            final ParseWatchface watchface = watchfaces.get(0);
            if (watchface != null && "android".equals(watchface.getPlatformType()))
            {
                final Intent intent = new Intent(context, WatchfaceDetailActivity.class);
                // The detail screen receives an ImmutableWatchface built from the fetched object,
                // not the fetched object itself.
                intent.putExtra("Watchface", new ImmutableWatchface(watchface));
                intent.putExtra("MyWatchfacesModeExtra", MyWatchfacesMode.ADD.toString());
                intent.putExtra("OriginExtra", "From browser");
                context.startActivity(intent);
            }
            else
            {
                WrongPlatformDialogs.create(context).show();
            }
        }
    }

}
