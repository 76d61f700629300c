/*
 * Opens a single collection screen for a newly created collection. The test waits until the grid
 * is visible and lists the collection's two faces, the header shows the name, and the banner holds
 * the hero bitmap. The price line shows the missing billing price first, then the price sent in a
 * local broadcast keyed by the sku. Pressing buy starts a transaction sync that is not forced, and
 * the buy button stays visible.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.sync.RemoteSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndividualCollectionActivityTest {

    @Test
    public void headerShowsTitleArtAndPriceFacesAreListedAndBuyingIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "Coll " + System.nanoTime();
        String sku = "sku_" + System.nanoTime();
        String id = StoreData.collection(name, sku);

        // The collection is passed to the screen by id in the "StoreCollectionID" extra.
        final IndividualCollectionActivity activity = Robolectric.buildActivity(IndividualCollectionActivity.class,
                new Intent(app, IndividualCollectionActivity.class).putExtra("StoreCollectionID", id)).setup().get();
        final AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        // The test waits for visibility as well as the count, so the grid has been shown and not
        // only filled.
        Waits.until("faces listed", () -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 2
                && grid.getVisibility() == View.VISIBLE);
        assertEquals(name, activity.getSupportActionBar().getTitle());
        assertEquals(name, ((TextView) activity.findViewById(R.id.collection_desc_title)).getText().toString());
        final ImageView hero = (ImageView) activity.findViewById(R.id.collection_banner_image);
        // Waiting on the bitmap width matching StoreData.HERO_WIDTH means only the stored hero
        // image ends the wait.
        Waits.until("hero art", () -> hero.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) hero.getDrawable()).getBitmap().getWidth() == StoreData.HERO_WIDTH);

        // The billing stand-in knows no price (it answers null); a store's price arrives the same way.
        final TextView pricing = (TextView) activity.findViewById(R.id.collection_pricing_text);
        // The face count of 2 is joined to the price, which is still null at this point.
        Waits.until("price fetched", () -> "2 for null".equals(pricing.getText().toString()));
        // The broadcast carries the price under the sku as its key, so this collection's text
        // picks it up.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("actionPriceFetchedTaskComplete").putExtra(sku, "$1.99"));
        Waits.until("price shown", () -> "2 for $1.99".equals(pricing.getText().toString()));

        // Empties the started-service queue, so the next service seen can only be one the buy
        // click started.
        while (shadowOf(app).getNextStartedService() != null) {
            // Drop the transaction sync the collection load started.
        }
        View buy = activity.findViewById(R.id.purchase_button);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // peek leaves the intent queued, so the following get returns the same one.
        Waits.until("purchase answered", () -> shadowOf(app).peekNextStartedService() != null);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(RemoteSyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals("CmdSyncParseTransactions", sync.getStringExtra("ExtraCMD"));
        // A sync that is not forced is shown by the missing "ShouldForceUpdate" extra.
        assertFalse(sync.hasExtra("ShouldForceUpdate"));
        assertEquals(View.VISIBLE, buy.getVisibility());
    }
}
