/*
 * Exercises the app's one-shot background tasks against the Parse server under Robolectric. Each
 * test seeds data through ParseServerRest or SyncFixtures, runs one task with execute, and blocks
 * on its result. It then checks either the server's state or the objects the task returned. Names
 * built with System.nanoTime, and the fresh user from signUp, keep tests from colliding with data
 * left by earlier runs on the same server. The price test also listens on the local broadcast
 * manager, because that task announces its outcome as well as returning it.
 */
package com.ralvevan.facerrel.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.store.PriceFetchTask;
import com.ralvevan.facerrel.sync.store.SectionCollectionTask;
import com.ralvevan.facerrel.sync.task.AddWatchfacesTask;
import com.ralvevan.facerrel.sync.task.ClaimPurchaseTask;
import com.ralvevan.facerrel.sync.task.FetchMetadataTask;
import com.ralvevan.facerrel.sync.task.FetchUserTask;
import com.ralvevan.facerrel.sync.task.RemoveWatchfacesTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ralvevan.facerrel.sync.SyncFixtures.app;
import static com.ralvevan.facerrel.sync.SyncFixtures.face;
import static com.ralvevan.facerrel.sync.SyncFixtures.pointers;
import static com.ralvevan.facerrel.sync.SyncFixtures.signUp;
import static com.ralvevan.facerrel.sync.SyncFixtures.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OneShotTasksTest {

    /**
     * Passed to face when a test needs the default live Android face with no extra fields.
     */
    private static final JSONObject NONE = new JSONObject();

    /**
     * Loads the face through the app's Parse SDK rather than the REST helper, so the tasks receive
     * a real ParseWatchface with its object id set; get blocks and throws if no object has that
     * id.
     */
    private static ParseWatchface fetched(String id) throws Exception {
        return ParseQuery.getQuery(ParseWatchface.class).get(id);
    }

    /**
     * Reads the user's watchfaces relation on the server with a $relatedTo query, so the check
     * sees what the task saved remotely rather than any local state.
     */
    private static JSONArray myWatchfaces(ParseUser user) throws Exception {
        return ParseServerRest.query("Watchface", new JSONObject().put("$relatedTo", new JSONObject()
                .put("object", ParseServerRest.pointer("_User", user.getObjectId())).put("key", "watchfaces")));
    }

    @Test
    public void aFaceIsAddedToAndRemovedFromMyWatchfaces() throws Exception {
        ParseUser user = signUp();
        ParseWatchface watchface = fetched(face("Mine for a while", NONE));

        // get waits at most 20 seconds and throws TimeoutException after that, so a hung task
        // fails the test instead of blocking it; the add task's Boolean result must be true.
        assertTrue(new AddWatchfacesTask(app()).execute(watchface).get(20, TimeUnit.SECONDS));
        // Checking only index 0 is enough because a freshly signed-up user starts with an empty
        // relation.
        assertEquals(watchface.getObjectId(), myWatchfaces(user).getJSONObject(0).getString("objectId"));

        // The remove task's result is ignored; success is judged only by the relation being empty
        // afterwards.
        new RemoveWatchfacesTask(app()).execute(watchface).get(20, TimeUnit.SECONDS);
        assertEquals(0, myWatchfaces(user).length());
    }

    @Test
    public void aPurchaseIsClaimedWithItsReceiptOnly() throws Exception {
        ParseUser user = signUp();
        ParseWatchface watchface = fetched(face("Bought face", NONE));

        // The same face is claimed twice, first with a null purchase token, which must report
        // false, and then with a token, which must succeed, so the token alone decides the
        // outcome.
        assertFalse(new ClaimPurchaseTask(app(), null, watchface, null).execute().get(20, TimeUnit.SECONDS));
        assertTrue(new ClaimPurchaseTask(app(), "purchase-token", watchface, null).execute().get(20, TimeUnit.SECONDS));

        // The claim is read back from the UserInventory row that points at the user; that row's
        // first watchfaces entry must be the claimed face.
        JSONArray inventory = ParseServerRest.query("UserInventory",
                new JSONObject().put("user", ParseServerRest.pointer("_User", user.getObjectId())));
        assertEquals(watchface.getObjectId(), inventory.getJSONObject(0).getJSONArray("watchfaces").getJSONObject(0).getString("objectId"));
    }

    @Test
    public void aUserIsFetchedWithItsProfile() throws Exception {
        // The user is created directly over REST rather than through signUp, and the nanoTime
        // suffix keeps the username unique, so FetchUserTask has only the id to go on.
        String id = ParseServerRest.create("_User", new JSONObject().put("username", "profile" + System.nanoTime())
                .put("password", "x").put("displayName", "Face Maker").put("bio", "Makes faces"));

        ParseUser user = new FetchUserTask().execute(id).get(20, TimeUnit.SECONDS);

        assertEquals("Face Maker", user.getString("displayName"));
        assertEquals("Makes faces", user.getString("bio"));
    }

    @Test
    public void aFacesMetadataIsFetched() throws Exception {
        String id = face("Fetched metadata", new JSONObject().put("description", "Described"));

        // The second id names no face, and the one-element result shows that unknown ids are
        // dropped without the fetch throwing.
        List<ParseWatchface> fetched = new FetchMetadataTask(true).execute(id, "noSuchFace").get(20, TimeUnit.SECONDS);

        assertEquals(1, fetched.size());
        assertEquals("Described", fetched.get(0).getDescription());
    }

    @Test
    public void pricesAreLookedUpAndAnnounced() throws Exception {
        // A one-element array lets the anonymous receiver record the intent through a final local.
        final Intent[] announced = new Intent[1];
        // Registered before the task runs, so the broadcast cannot be sent before anyone is
        // listening.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = intent;
            }
        }, new IntentFilter("actionPriceFetchedTaskComplete"));

        // The billing stand-in has no SKU details, so no price comes back.
        assertNull(new PriceFetchTask(app(), true).execute("sku.unpriced").get(20, TimeUnit.SECONDS));
        // until idles the main looper between polls, which lets a posted broadcast be delivered;
        // even a null price must be announced, and the announcement must carry no extra keyed by
        // the SKU.
        until("price broadcast", () -> announced[0] != null);
        assertFalse(announced[0].hasExtra("sku.unpriced"));
    }

    @Test
    public void aDeepLinkSlugOpensItsCollection() throws Exception {
        // The nanoTime suffix makes the derived slug unique on a shared server.
        String name = "Deep Link " + System.nanoTime();
        String product = face("Linked face", NONE);
        String id = ParseServerRest.create("Collection", new JSONObject().put("name", name)
                .put("status", "live").put("products", pointers("Watchface", product)));

        // The slug is the name in lower case with spaces turned into hyphens, so "Deep Link 42"
        // becomes "deep-link-42", and the task must map it back to this collection; the cast is
        // needed because the task's result type is wider than ParseCollection.
        ParseCollection collection = (ParseCollection) new SectionCollectionTask()
                .execute(name.toLowerCase().replace(' ', '-')).get(20, TimeUnit.SECONDS);

        assertEquals(id, collection.getObjectId());
        // The products pointer list must come back resolved into faces that carry their titles.
        assertEquals("Linked face", collection.getItems().get(0).getDisplayTitle());
    }
}
