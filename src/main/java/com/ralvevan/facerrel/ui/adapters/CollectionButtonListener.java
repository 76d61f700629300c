/*
 * Click handler that, when it has both a context and a collection, starts
 * CollectionProductListActivity with the collection's ID and an origin tag of "More button";
 * otherwise the click does nothing. The adapter reference is stored but not read here.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.ui.activities.CollectionProductListActivity;

/**
 * A simple click listener which opens the product list of a store collection.
 */
public final class CollectionButtonListener implements View.OnClickListener {

    final SectionListAdapter adapter;
    private final Context context;
    private final CollectionInfo collection;

    public CollectionButtonListener(final SectionListAdapter adapter, final Context context, final CollectionInfo collection) {
        super();

        //Core initialization:
        this.adapter = adapter;
        this.context = context;
        this.collection = collection;
    }

    @Override
    public void onClick(View view) {
        // A null collection makes the click a no-op; SectionListAdapter can pass one when a hero
        // or list section has no collection.
        if (this.context != null && this.collection != null) {

            //Open the product list of this collection:
            final Intent intent = new Intent(context, CollectionProductListActivity.class);
            intent.putExtra("StoreCollectionID", this.collection.getId());
            intent.putExtra("CollectionProductListActivityOriginExtra", "More button");
            context.startActivity(intent);
        }
    }
}
