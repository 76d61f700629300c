/*
 * Checks that the "more" button of a store list section opens the collection's face grid and
 * leaves out a face this client cannot show. A collection and a live android list section pointing
 * at it are put on the server, and the store is synced. The collection then gains one showable
 * face and one needing client version 999, and a second forced sync pulls that in. The button's
 * listener is then clicked, the captured intent is used to build CollectionProductListActivity,
 * and the test waits for three faces and the collection name as title.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.WrapperListAdapter;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.ui.adapters.CollectionButtonListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionProductListActivityTest {

    @Test
    public void moreButtonOfAStoreSectionOpensTheCollectionsFaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix keeps the name and sku unique against a server that keeps data
        // between runs, so the title assertion cannot match an older collection.
        String name = "List " + System.nanoTime();
        String id = StoreData.collection(name, "sku_" + System.nanoTime());
        ParseServerRest.create("StoreSection", new JSONObject().put("platform_type", "android").put("status", "live")
                .put("visual", "list").put("order", 1).put("targetCollection", ParseServerRest.pointer("Collection", id)));
        // The home screen's store sync keeps the sections, collections and their faces at hand.
        HomeData.syncStore(app);
        // The server's collection then gains a face, and one this client can't show; the store is synced again.
        ParseServerRest.update("classes/Collection/" + id, new JSONObject().put("products", ParseServerRest.get("Collection", id)
                .getJSONArray("products").put(ParseServerRest.pointer("Watchface", StoreData.face(name + " three", null)))
                .put(ParseServerRest.pointer("Watchface", ParseServerRest.create("Watchface",
                        new JSONObject().put("title", "Too new").put("status", "live").put("min_client_version", 999))))));
        // This second sync runs even though the store was just synced, because HomeData.syncStore
        // always asks for a forced update.
        HomeData.syncStore(app);

        // The listener is called directly with no view, and the activity it starts is recorded by
        // the Robolectric shadow instead of being shown.
        new CollectionButtonListener(null, app, ParseCollection.createWithoutData(ParseCollection.class, id)).onClick(null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectionProductListActivity.class.getName(), opened.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so it begins loading its
        // faces from the synced store.
        final CollectionProductListActivity activity = Robolectric.buildActivity(CollectionProductListActivity.class, opened).setup().get();
        final AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        // The grid's adapter is wrapped, so the count is read from the inner adapter. Three means
        // the added face joins the collection's starting two while the version-999 face is left
        // out.
        Waits.until("faces listed", () -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 3);
        assertEquals(name, activity.getSupportActionBar().getTitle());
    }
}
