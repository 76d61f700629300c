package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.store.PriceFetchTask;
import com.ralvevan.facerrel.ui.fragments.CollectionGridFragment;
import com.ralvevan.facerrel.ui.views.CollectionBannerImage;
import com.ralvevan.facerrel.ui.views.shuffle.CollectionShuffleBanner;

/**
 * Shows one collection, given by the "StoreCollectionID" extra, with its price and purchase
 * button.
 */
public class IndividualCollectionActivity extends AppCompatActivity {

    // Updated by IndividualCollectionTask when the layout holds them.
    CollectionBannerImage storeCollectionView;
    CollectionShuffleBanner storeCollectionPanel;

    private TaskController<String, Void, ParseCollection> collectionTask;
    private IndividualCollectionPriceReceiver priceReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_collection);

        storeCollectionView = (CollectionBannerImage) findViewById(R.id.collection_banner_image);
        storeCollectionPanel = (CollectionShuffleBanner) findViewById(R.id.collection_shuffle_banner);

        collectionTask = new TaskController<>(new IndividualCollectionTaskFactory(this));
        collectionTask.start(getIntent().getStringExtra("StoreCollectionID"));
    }

    @Override
    protected void onDestroy() {
        collectionTask.cancel();
        if (priceReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(priceReceiver);
        }
        super.onDestroy();
    }

    void onCollectionFetched(ParseCollection collection) {
        if (collection != null && priceReceiver == null) {
            // Price syncs and price fetches are announced locally.
            IntentFilter filter = new IntentFilter("actionPricesSynced");
            filter.addAction("actionPriceFetchedTaskComplete");
            priceReceiver = new IndividualCollectionPriceReceiver(this, collection);
            LocalBroadcastManager.getInstance(this).registerReceiver(priceReceiver, filter);
        }
    }

    void loadRemotePrice(ParseCollection collection) {
        if (collection != null) {
            loadPrice(collection.getGooglePlayId());
        }
    }

    void loadPrice(String sku) {
        new PriceFetchTask(this, true).execute(sku);
    }

    void showPrice(String price) {
        CollectionGridFragment fragment = (CollectionGridFragment) getSupportFragmentManager().findFragmentById(R.id.collection_list_fragment);
        if (fragment != null) {
            fragment.setPricing(price);
        }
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
