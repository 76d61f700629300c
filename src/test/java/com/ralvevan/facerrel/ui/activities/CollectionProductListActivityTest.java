package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.WrapperListAdapter;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.store.StoreSyncTask;
import com.ralvevan.facerrel.ui.adapters.CollectionButtonListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionProductListActivityTest {

    @Test
    public void moreButtonOfAStoreSectionOpensTheCollectionsFaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "List " + System.nanoTime();
        String id = StoreData.collection(name, "sku_" + System.nanoTime());
        ParseServerRest.create("StoreSection", new JSONObject().put("platform_type", "android").put("status", "live")
                .put("visual", "list").put("order", 1).put("targetCollection", ParseServerRest.pointer("Collection", id)));
        // The home screen's store sync keeps the sections, collections and their faces at hand.
        assertTrue(new StoreSyncTask(app).execute().get());

        new CollectionButtonListener(null, app, ParseCollection.createWithoutData(ParseCollection.class, id)).onClick(null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectionProductListActivity.class.getName(), opened.getComponent().getClassName());

        final CollectionProductListActivity activity = Robolectric.buildActivity(CollectionProductListActivity.class, opened).setup().get();
        final AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        Waits.until("faces listed", () -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals(name, activity.getSupportActionBar().getTitle());
    }
}
