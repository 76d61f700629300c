package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.ui.views.CollectionBannerImage;
import com.ralvevan.facerrel.ui.views.shuffle.CollectionShuffleBanner;

/**
 * Lists the faces of one store collection, given by the "StoreCollectionID" extra.
 */
public class CollectionProductListActivity extends AppCompatActivity {

    // Updated by CollectionProductTask when the layout holds them.
    CollectionBannerImage storeCollectionView;
    CollectionShuffleBanner storeCollectionPanel;

    private TaskController<String, Void, ParseCollection> collectionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_product_list);

        storeCollectionView = (CollectionBannerImage) findViewById(R.id.collection_banner_image);
        storeCollectionPanel = (CollectionShuffleBanner) findViewById(R.id.collection_shuffle_banner);

        collectionTask = new TaskController<>(new CollectionProductTaskFactory(this));
        collectionTask.start(getIntent().getStringExtra("StoreCollectionID"));
    }

    @Override
    protected void onDestroy() {
        collectionTask.cancel();
        super.onDestroy();
    }

    void onCollectionFetched(ParseCollection collection) {
        // The task has already set the title and the grid; this list has no price to load.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchases are launched from this activity; the grid handles their result.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.collection_list_fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
