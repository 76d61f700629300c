/*
 * Routes an incoming view or browsable intent by looking at its URI path. Watchface and collection
 * links start background fetch tasks that open their screens once data arrives, while user links
 * open the author's watchface list directly. The ID is always the last path segment. A true result
 * means a route was dispatched; for the fetch routes it does not mean anything was found.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ralvevan.facerrel.ui.activities.AuthorWatchfaceListActivity;

public class DeepLinkHandler
{
    /**
     * Returns false for a null context or intent, for an intent that is neither browsable nor a
     * view action, and for any path that matches no route or yields no ID.
     */
    public static boolean handle(final Context context, final Intent intent)
    {
        boolean result = false;
        if (context != null && intent != null)
        {
            result = true;
            if (intent.hasCategory(Intent.CATEGORY_BROWSABLE) || Intent.ACTION_VIEW.equals(intent.getAction()))
            {
                Uri uri = intent.getData();
                if (uri != null)
                {
                    // Keywords are matched as substrings in this order, so a path containing both
                    // "watchface" and "collection" takes the watchface branch. A matching branch
                    // with no ID goes to the failure log rather than trying the next keyword.
                    if (uri.getPath().contains("watchface"))
                    {
                        String id = extractId(uri);
                        if (id != null)
                        {
                            return openWatchface(context, id);
                        }
                    }
                    else if (uri.getPath().contains("collection"))
                    {
                        String slug = extractId(uri);
                        if (slug != null)
                        {
                            new CollectionFetchTask(slug, context).execute(slug);
                            return result;
                        }
                    }
                    else if (uri.getPath().contains("user"))
                    {
                        String userId = extractId(uri);
                        if (userId != null)
                        {
                            // For a path such as /user/42, the extracted ID "42" is passed as the
                            // user extra.
                            Intent userIntent = new Intent(context, AuthorWatchfaceListActivity.class);
                            userIntent.putExtra("ParseUserMetaIDExtra", userId);
                            context.startActivity(userIntent);
                            return result;
                        }
                    }

                }
                Log.w(DeepLinkHandler.class.getSimpleName(),
                        "Couldn't resolve path [" + (uri != null ? uri.getPath() : "null") + "]; aborting.");
                result = false;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    private static String extractId(final Uri uri)
    {
        String id = null;
        if (uri != null)
        {
            // Uri keeps the query string out of the path, so a "?" here can only come from an
            // encoded character inside the segment.
            String lastSegment = uri.getLastPathSegment();
            if (lastSegment != null)
            {
                if (lastSegment.contains("?"))
                {
                    // The trimmed ID is only logged; a segment containing "?" yields no ID
                    String trimmedId = lastSegment.substring(0, lastSegment.indexOf("?"));
                    Log.e(DeepLinkHandler.class.getSimpleName(),
                            "Matched ID [" + trimmedId + "] from segment [" + lastSegment + "]");
                }
                else
                {
                    id = lastSegment;
                    Log.e(DeepLinkHandler.class.getSimpleName(),
                            "Matched ID [" + id + "] from segment [" + lastSegment + "]");
                }
            }
        }
        return id;
    }

    private static boolean openWatchface(final Context context, final String id)
    {
        boolean result = false;
        if (id != null)
        {
            new WatchfaceFetchTask(context).execute(id);
            result = true;
        }
        return result;
    }


}
