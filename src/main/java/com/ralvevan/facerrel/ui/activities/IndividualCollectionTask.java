package com.ralvevan.facerrel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.sync.store.CollectionSource;
import com.ralvevan.facerrel.ui.fragments.CollectionGridFragment;

/**
 * A background task that fetches a {@link ParseCollection} and then hands it to the
 * {@link CollectionGridFragment} child fragment and the views of the
 * {@link IndividualCollectionActivity}.
 */
class IndividualCollectionTask extends CollectionSource {

    /**
     * Back-reference to task-factory. The parent activity
     */
    final IndividualCollectionTaskFactory factory;

    /**
     * Main constructor for this task
     *
     * @param factory Parent activity
     * @param c       Context
     * @param shouldUseCache Flag passed on to the collection source
     */
    IndividualCollectionTask(IndividualCollectionTaskFactory factory,
                             Context c,
                             boolean shouldUseCache) {
        super(c, shouldUseCache);
        this.factory = factory;
    }

    @Override
    protected void onPostExecute(ParseCollection r) {
        applyCollection(r);
    }

    protected void applyCollection(ParseCollection fetchedCollection) {
        // The parent post-execute runs before any view is updated.
        super.onPostExecute(fetchedCollection);
        final CollectionGridFragment frag = (CollectionGridFragment) IndividualCollectionTask.this.factory.activity.getSupportFragmentManager()
                .findFragmentById(R.id.collection_list_fragment);

        // Set the section id
        if (frag != null && IndividualCollectionTask.this.factory.activity.getIntent() != null && IndividualCollectionTask.this.factory.activity.getIntent()
                .hasExtra("CollectionProductListActivityOriginExtra")) {
            // The section id is set before the collection is shown, whenever the launching intent
            // carries the extra.
            frag.setSectionId(IndividualCollectionTask.this.factory.activity.getIntent()
                    .getStringExtra("CollectionProductListActivityOriginExtra"));
        }

        // We now have a collection instance, pass it to our child fragment.
        if (frag != null && fetchedCollection != null) {
            // Passes true to setCollection; a null result skips the fragment only.
            frag.setCollection(fetchedCollection, true);
        }

        // Show the collection title
        final ActionBar actionBar = IndividualCollectionTask.this.factory.activity.getSupportActionBar();
        if (actionBar != null && fetchedCollection != null) {
            actionBar.setTitle(fetchedCollection.getTitle());
        }

        // Hand the collection to the activity
        IndividualCollectionTask.this.factory.activity.onCollectionFetched(fetchedCollection);

        if (IndividualCollectionTask.this.factory.activity.storeCollectionView != null) {
            IndividualCollectionTask.this.factory.activity.storeCollectionView.setStoreCollection(fetchedCollection);
        }

        if (IndividualCollectionTask.this.factory.activity.storeCollectionPanel != null) {
            IndividualCollectionTask.this.factory.activity.storeCollectionPanel.setStoreCollection(fetchedCollection);
        }

        // Schedule a parse transactions update
        final Intent parseSync = new Intent(IndividualCollectionTask.this.factory.activity,
                RemoteSyncService.class);
        // The service reads the command from "ExtraCMD"; this asks for a transaction sync.
        parseSync.putExtra(
                "ExtraCMD",
                "CmdSyncParseTransactions");
        // Forcing the update makes the sync run after every collection load.
        parseSync.putExtra(
                "ShouldForceUpdate",
                true);
        // The sync is started on every post-execute, whether or not a collection was fetched.
        IndividualCollectionTask.this.factory.activity.startService(parseSync);

        // After collection loads, begin fetching remote price information.
        IndividualCollectionTask.this.factory.activity.loadRemotePrice(fetchedCollection);
    }
}
