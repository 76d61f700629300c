package com.ralvevan.facerrel.ui.activities;

import android.content.Context;
import android.support.v7.app.ActionBar;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.store.CollectionSource;
import com.ralvevan.facerrel.ui.fragments.CollectionGridFragment;

/**
 * A background task that fetches a {@link ParseCollection} and then hands it to the
 * {@link CollectionGridFragment} child fragment and the views of the
 * {@link CollectionProductListActivity}.
 */
class CollectionProductTask extends CollectionSource {

    /**
     * Back-reference to task-factory. The parent activity
     */
    final CollectionProductTaskFactory factory;

    /**
     * Main constructor for this task
     *
     * @param factory Activity to which this task belongs
     * @param c Context
     * @param shouldUseCache Flag passed on to the collection source
     */
    CollectionProductTask(CollectionProductTaskFactory factory,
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
        // The fragment may be absent, so each fragment step below checks for null.
        final CollectionGridFragment frag = (CollectionGridFragment) CollectionProductTask.this.factory.activity.getSupportFragmentManager()
                .findFragmentById(R.id.collection_list_fragment);

        // Set the section id
        if (frag != null && CollectionProductTask.this.factory.activity.getIntent() != null && CollectionProductTask.this.factory.activity.getIntent()
                .hasExtra("CollectionProductListActivityOriginExtra")) {
            // The section id comes from the launching intent and is set before the collection,
            // whenever the extra is present.
            frag.setSectionId(CollectionProductTask.this.factory.activity.getIntent()
                    .getStringExtra("CollectionProductListActivityOriginExtra"));
        }

        // We now have a collection instance, pass it to our child fragment.
        if (frag != null && fetchedCollection != null) {
            // A null result leaves the fragment as it was, while the activity and both store views
            // below still get the null.
            frag.setCollection(fetchedCollection);
        }

        // Show the collection title
        final ActionBar actionBar = CollectionProductTask.this.factory.activity.getSupportActionBar();
        if (actionBar != null && fetchedCollection != null) {
            actionBar.setTitle(fetchedCollection.getTitle());
        }

        // Hand the collection to the activity
        CollectionProductTask.this.factory.activity.onCollectionFetched(fetchedCollection);

        // Either store view may be absent in a layout; only those present are updated.
        if (CollectionProductTask.this.factory.activity.storeCollectionView != null) {
            CollectionProductTask.this.factory.activity.storeCollectionView.setStoreCollection(fetchedCollection);
        }

        if (CollectionProductTask.this.factory.activity.storeCollectionPanel != null) {
            CollectionProductTask.this.factory.activity.storeCollectionPanel.setStoreCollection(fetchedCollection);
        }
    }
}
