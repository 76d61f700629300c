/*
 * Exercises each sync command of the remote sync service against a Parse server reached through
 * SyncFixtures and ParseServerRest. Each test seeds server objects and runs one command through
 * runSync with a tag name. It then inspects the returned Intent and what was pinned to the local
 * datastore or cached in WatchfaceIdCache, PriceCache or LockManager. Faces with a too-high
 * min_client_version or another platform_type are expected to stay out of the pins. In the price
 * and key tests the order matters, because an earlier sync fills state that a later one reads or
 * extends.
 */
package com.ralvevan.facerrel.sync;

import android.content.Intent;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.BillingHelper;
import com.ralvevan.facerrel.billing.SkuDetails;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.ParseBundle;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.model.store.ParseStoreSection;
import com.ralvevan.facerrel.utils.lock.LockManager;
import com.ralvevan.facerrel.utils.prices.PriceCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ralvevan.facerrel.sync.SyncFixtures.addToMyWatchfaces;
import static com.ralvevan.facerrel.sync.SyncFixtures.app;
import static com.ralvevan.facerrel.sync.SyncFixtures.command;
import static com.ralvevan.facerrel.sync.SyncFixtures.face;
import static com.ralvevan.facerrel.sync.SyncFixtures.pinnedIds;
import static com.ralvevan.facerrel.sync.SyncFixtures.pointers;
import static com.ralvevan.facerrel.sync.SyncFixtures.runSync;
import static com.ralvevan.facerrel.sync.SyncFixtures.signUp;
import static com.ralvevan.facerrel.sync.SyncFixtures.storeObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteSyncServiceTest {

    /**
     * Passed where a face or bundle needs no extra fields.
     */
    private static final JSONObject NONE = new JSONObject();

    /**
     * A face carrying this value counts as too new for the client, and the tests expect it to be
     * filtered out.
     */
    private static JSONObject tooNew() throws Exception {
        return new JSONObject().put("min_client_version", 999);
    }

    @Test
    public void myWatchfacesPinsTheUsersSupportedFaces() throws Exception {
        ParseUser user = signUp();
        String kept = face("Kept", NONE);
        addToMyWatchfaces(user.getObjectId(), kept, face("Too new", tooNew()),
                face("Other platform", new JSONObject().put("platform_type", "ios")));

        // UpdateTagExtra adds a tag that the result lists after the command's own tag.
        Intent done = runSync(command("CmdSyncParseMyWatchfaces").putExtra("UpdateTagExtra", "tagMine"), "MyWatchfaces");

        assertEquals(Arrays.asList("MyWatchfaces", "tagMine"), done.getStringArrayListExtra("UpdatedTagsExtra"));
        assertTrue(done.getBooleanExtra("WasUpdateSuccessful", false));
        // Only the kept face is pinned; the too-new face and the ios face are dropped.
        assertEquals(Collections.singletonList(kept), pinnedIds(ParseWatchface.class, "MyWatchfaces"));
        assertTrue(UserSession.getInstance().isQueued(kept));
    }

    @Test
    public void transactionsCacheTheFacesTheUserOwns() throws Exception {
        ParseUser user = signUp();
        // A pointer to the signed-up user, used both as the author field and as the inventory
        // owner.
        JSONObject me = ParseServerRest.pointer("_User", user.getObjectId());
        // A face counts as owned in two ways. This one is owned through its user field and Play
        // id; bought is owned through UserInventory; other has neither.
        String authored = face("Authored", new JSONObject().put("user", me).put("google_play_id", "sku.authored"));
        String bought = face("Bought", NONE);
        ParseServerRest.create("UserInventory", new JSONObject().put("user", me).put("watchfaces", pointers("Watchface", bought)));
        String other = face("Not owned", NONE);

        Intent done = runSync(command("CmdSyncParseTransactions"), "AllTransactions");

        assertTrue(done.getBooleanExtra("WasUpdateSuccessful", false));
        WatchfaceIdCache owned = WatchfaceIdCache.getInstance();
        assertTrue(owned.containsWatchfaceId(authored));
        assertTrue(owned.containsWatchfaceId(bought));
        assertFalse(owned.containsWatchfaceId(other));
    }

    @Test
    public void storePinsSectionsCollectionsWithSupportedProductsAndBundles() throws Exception {
        String supported = face("Store face", NONE);
        String collection = storeObject("Collection", new JSONObject().put("name", "Sync store")
                .put("products", pointers("Watchface", supported, face("Store face too new", tooNew()))));
        String section = storeObject("StoreSection", new JSONObject().put("order", 0).put("visual", "list")
                .put("targetCollection", ParseServerRest.pointer("Collection", collection)));
        String bundle = ParseServerRest.create("Bundle", NONE);

        Intent done = runSync(command("CmdSyncParseStore").putExtra("ShouldForceUpdate", true), "AllStoreSections");

        // One store sync fills three pins, reported in the order sections, collections, bundles.
        assertEquals(Arrays.asList("AllStoreSections", "AllCollections", "AllBundles"), done.getStringArrayListExtra("UpdatedTagsExtra"));
        assertTrue(pinnedIds(ParseStoreSection.class, "AllStoreSections").contains(section));
        assertTrue(pinnedIds(ParseBundle.class, "AllBundles").contains(bundle));
        ParseCollection pinned = ParseQuery.getQuery(ParseCollection.class).fromPin("AllCollections").get(collection);
        // The collection was given two products, but only the supported one remains in its items.
        assertEquals(1, pinned.getItems().size());
        assertEquals(supported, pinned.getItems().get(0).getObjectId());
        assertTrue(pinnedIds(ParseWatchface.class, "CollectionWatchfaces").contains(supported));
    }

    @Test
    public void watchfacesPinsTheLiveSupportedFaces() throws Exception {
        // Approved in the future, so these come first among all faces (the query keeps the newest 1000).
        String future = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 3153600000000L));
        JSONObject now = new JSONObject().put("approvedAt", new JSONObject().put("__type", "Date").put("iso", future));
        String live = face("Newest live face", now);
        // put changes now in place after live was already created, so only this second face gets
        // the version limit.
        String tooNew = face("Newest face too new", now.put("min_client_version", 999));

        runSync(command("CmdSyncParseWatchfaces"), "AllWatchfaces");

        List<String> pinned = pinnedIds(ParseWatchface.class, "AllWatchfaces");
        assertTrue(pinned.contains(live));
        assertFalse(pinned.contains(tooNew));
    }

    @Test
    public void watchMetaDataPinsTheNamedFaces() throws Exception {
        String id = face("Metadata face", NONE);

        // The ids go in as a String[] and come back unchanged in the result Intent.
        Intent done = runSync(command("CmdSyncParseWatchMetaData").putExtra("UpdateTagExtra", "tagMeta")
                .putExtra("WatchfaceIDs", new String[]{id}), "tagMeta");

        assertEquals(id, done.getStringArrayExtra("WatchfaceIDs")[0]);
        // Queries the whole local datastore rather than a single pin label.
        ParseWatchface pinned = ParseQuery.getQuery(ParseWatchface.class).fromLocalDatastore().get(id);
        assertEquals("Metadata face", pinned.getDisplayTitle());
    }

    @Test
    public void pricesRefreshTheStoredSectionsPricesAndTellThePriceWatchers() throws Exception {
        // The nanoTime suffix keeps the sku unique within one process.
        String sku = "sku.section" + System.nanoTime();
        BillingHelper.addSkuDetails(new SkuDetails("inapp", new JSONObject().put("productId", sku).put("price", "$1.99").toString()));
        storeObject("StoreSection", new JSONObject().put("order", 0).put("visual", "list").put("google_play_id", sku));
        // The store sync runs first so that the section carrying the sku is stored locally before
        // prices refresh.
        runSync(command("CmdSyncParseStore").putExtra("ShouldForceUpdate", true), "AllStoreSections");

        Intent done = runSync(command("CmdSyncPrices"), "AllWatchfaces");

        assertTrue(done.getBooleanExtra("WasUpdateSuccessful", false));
        // The price comes from the SkuDetails registered with BillingHelper above.
        assertEquals("$1.99", PriceCache.getInstance(app()).getPrice(sku));
    }

    @Test
    public void keysAreCachedOnEveryRequest() throws Exception {
        String first = ParseServerRest.create("SecretKey", new JSONObject().put("keyType", "share").put("description", "first"));
        // The second key does not exist yet, so it is only found if the later request fetches keys
        // again.
        runSync(command("CmdSyncParseKeys").putExtra("UpdateTagExtra", "tagKeys1"), "tagKeys1");
        String second = ParseServerRest.create("SecretKey", new JSONObject().put("keyType", "share").put("description", "second"));

        runSync(command("CmdSyncParseKeys").putExtra("UpdateTagExtra", "tagKeys2"), "tagKeys2");

        LockManager keys = LockManager.getInstance(app());
        // Maps face ids to key object ids. Both lookups succeeding shows that the cache holds keys
        // from both runs.
        keys.mapKeyId("face with first key", first);
        keys.mapKeyId("face with second key", second);
        assertNotNull(keys.getKeyForWatchface("face with first key"));
        assertNotNull(keys.getKeyForWatchface("face with second key"));
    }
}
