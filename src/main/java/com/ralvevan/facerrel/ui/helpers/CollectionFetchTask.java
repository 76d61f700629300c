/*
 * Finishes the collection lookup that DeepLinkHandler starts. The base task's result arrives in
 * onPostExecute and is cast to a collection. When a collection was found, its product list opens
 * with a "Browser" origin. The slug is kept only for logging, because the fetch itself receives it
 * through execute.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.store.SectionCollectionTask;
import com.ralvevan.facerrel.ui.activities.CollectionProductListActivity;

final class CollectionFetchTask extends SectionCollectionTask
{
    final String slug;

    final Context context;

    CollectionFetchTask(final String slug, final Context context)
    {
        this.slug = slug;
        this.context = context;
    }

    @Override
    protected void onPostExecute(Object collection)
    {
        // The cast assumes the base task returns a collection or null; a null result passes the
        // cast and is only logged.
        onCollectionLoaded((ParseCollection) collection);
    }

    protected void onCollectionLoaded(ParseCollection collection) {
        super.onPostExecute(collection);
        Log.e(DeepLinkHandler.class.getSimpleName(),
                "Collection fetch task completed for slug [" + slug + "] with result [" + (collection != null ? collection.getId() : "null") + "]");
        if (collection != null)
        {
            String collectionId = collection.getId();
            Intent intent = new Intent(context, CollectionProductListActivity.class);
            intent.putExtra("CollectionProductListActivityOriginExtra", "Browser");
            intent.putExtra("StoreCollectionID", collectionId);
            context.startActivity(intent);
        }
    }
}
