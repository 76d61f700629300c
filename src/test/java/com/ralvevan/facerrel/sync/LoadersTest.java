/*
 * Runs the store loaders against the server. Each test creates faces, collections and store
 * sections through SyncFixtures and starts a loader. It waits for the loader's first result, then
 * broadcasts sync completion for the loader's tag and checks the reloaded result. The cases cover
 * store sections, an author's faces, the signed-in user's faces, a collection, the community list
 * and search. Each list must leave out faces for another platform or not on sale.
 */
package com.ralvevan.facerrel.sync;

import android.content.Intent;
import android.support.v4.content.Loader;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.model.store.SuperHeroSection;
import com.ralvevan.facerrel.sync.loaders.AuthorWatchfaceLoader;
import com.ralvevan.facerrel.sync.loaders.CollectionWatchfaceLoader;
import com.ralvevan.facerrel.sync.loaders.CommunityWatchfaceLoader;
import com.ralvevan.facerrel.sync.loaders.SearchWatchfaceLoader;
import com.ralvevan.facerrel.sync.service.tasks.StoreSectionSyncTask;
import com.ralvevan.facerrel.sync.service.tasks.WatchfaceSyncTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.ralvevan.facerrel.sync.SyncFixtures.app;
import static com.ralvevan.facerrel.sync.SyncFixtures.command;
import static com.ralvevan.facerrel.sync.SyncFixtures.face;
import static com.ralvevan.facerrel.sync.SyncFixtures.pointers;
import static com.ralvevan.facerrel.sync.SyncFixtures.runSync;
import static com.ralvevan.facerrel.sync.SyncFixtures.signUp;
import static com.ralvevan.facerrel.sync.SyncFixtures.storeObject;
import static com.ralvevan.facerrel.sync.SyncFixtures.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * An empty extra-fields object for faces that need no extra field, shared by the tests.
     */
    private static final JSONObject NONE = new JSONObject();

    /** Starts the loader, then announces the tag; returns the ids of what the reload delivered. */
    @SuppressWarnings("unchecked")
    private static List<Object> loadAndReloadOn(Loader loader, String tag) throws Exception {
        // The listener may run off the test thread, so results is a copy-on-write list.
        final List<Object> results = new CopyOnWriteArrayList<>();
        // A null result is recorded as the string "null" so it still counts toward the sizes the
        // waits check, and the cast at the end then fails visibly.
        loader.registerListener(0, (Loader.OnLoadCompleteListener) (l, data) -> results.add(data == null ? "null" : data));
        loader.startLoading();
        // The first load must arrive before the broadcast; otherwise the broadcast's reload could
        // be taken for the first result and the wait for a second one would time out.
        until("first load", () -> results.size() == 1);
        ArrayList<String> tags = new ArrayList<>(Collections.singletonList(tag));
        // The broadcast carries only the one tag in UpdatedTagsExtra, so the loader reaches a
        // second result only if it reacts to that tag.
        app().sendBroadcast(new Intent(SyncFixtures.SYNC_COMPLETE).putStringArrayListExtra("UpdatedTagsExtra", tags));
        until("reload on " + tag, () -> results.size() == 2);
        // Loading stops once the reload is in, and only that second result is returned.
        loader.stopLoading();
        return (List<Object>) results.get(1);
    }

    /**
     * Maps Parse objects to their ids and anything else to its simple class name, so entries
     * without an id, such as the community section, are still named.
     */
    private static List<String> ids(List<Object> objects) {
        List<String> ids = new ArrayList<>();
        for (Object o : objects) {
            ids.add(o instanceof ParseObject ? ((ParseObject) o).getObjectId() : o.getClass().getSimpleName());
        }
        return ids;
    }

    private static String storeCollection(String... faces) throws Exception {
        // The collection lists the faces as pointers under "products".
        String collection = storeObject("Collection", new JSONObject().put("name", "Loader collection")
                .put("products", pointers("Watchface", faces)));
        // Order 1 and visual "list" give one listed section aimed at the collection.
        storeObject("StoreSection", new JSONObject().put("order", 1).put("visual", "list")
                .put("targetCollection", ParseServerRest.pointer("Collection", collection)));
        // A forced store sync pins the sections under AllStoreSections, where the test and the
        // loader read them locally.
        runSync(command("CmdSyncParseStore").putExtra("ShouldForceUpdate", true), "AllStoreSections");
        return collection;
    }

    @Test
    public void storeSectionsPutTheHeroFirstAndListThePinnedSections() throws Exception {
        String collection = storeCollection(face("Section face", NONE));
        // The section's id is read from the local pin, so this also checks that the sync above
        // pinned it.
        String section = ParseQuery.getQuery("StoreSection").fromPin("AllStoreSections")
                .whereEqualTo("targetCollection", ParseObject.createWithoutData(ParseCollection.class, collection)).getFirst().getObjectId();

        List<Object> sections = loadAndReloadOn(new StoreSectionSyncTask(app()), "AllStoreSections");

        assertTrue(sections.get(0) instanceof SuperHeroSection);
        assertTrue(ids(sections).contains(section));
        // The last entry must be named CommunityStoreSection, the class name ids() gives an object
        // without an id.
        assertEquals("CommunityStoreSection", ids(sections).get(sections.size() - 1));
    }

    @Test
    public void authorFacesAreThePublishedAndroidOnes() throws Exception {
        // A nanosecond suffix keeps the username unique.
        String author = ParseServerRest.create("_User", new JSONObject().put("username", "author" + System.nanoTime()).put("password", "x"));
        JSONObject by = new JSONObject().put("user", ParseServerRest.pointer("_User", author));
        String published = face("Published", by);
        // by is copied through its string form, so adding platform_type leaves the object used for
        // the first face unchanged.
        face("Other platform", new JSONObject(by.toString()).put("platform_type", "ios"));
        AuthorWatchfaceLoader loader = new AuthorWatchfaceLoader(app());
        loader.setAuthor(author);

        // Only this author's Android face may come back; the ios one must be left out.
        assertEquals(Collections.singletonList(published), ids(loadAndReloadOn(loader, "tagPricesAll")));
    }

    @Test
    public void myDesignsAreTheSignedInUsersFaces() throws Exception {
        ParseUser me = signUp();
        // The face points at the signed-in user, and the loader must select it through that link.
        String mine = face("My design", new JSONObject().put("user", ParseServerRest.pointer("_User", me.getObjectId())));

        assertEquals(Collections.singletonList(mine), ids(loadAndReloadOn(new WatchfaceSyncTask(app()), "MyWatchfaces")));
    }

    @Test
    public void collectionFacesLeaveOutWhatIsNotOnSale() throws Exception {
        String onSale = face("On sale", NONE);
        // Three faces: one on sale, one for ios and one private, and only the first may be listed.
        String collectionId = storeCollection(onSale, face("Other platform", new JSONObject().put("platform_type", "ios")),
                face("Private", new JSONObject().put("status", "private")));
        // The collection is read from the local pin made by the forced sync.
        ParseCollection collection = ParseQuery.getQuery(ParseCollection.class).fromPin("AllCollections").get(collectionId);
        CollectionWatchfaceLoader loader = CollectionWatchfaceLoader.create(app());
        loader.setCollection(collection, false);

        assertEquals(Collections.singletonList(onSale), ids(loadAndReloadOn(loader, "AllCollections")));
    }

    @Test
    public void communityFacesAreThePinnedOnes() throws Exception {
        String first = face("Community one", NONE);
        String second = face("Community two", NONE);
        storeCollection(first, second);

        // Checked with contains, since faces pinned by other tests may also be in the community
        // list.
        List<String> community = ids(loadAndReloadOn(CommunityWatchfaceLoader.create(app()), "tagPricesAll"));

        assertTrue(community.contains(first));
        assertTrue(community.contains(second));
    }

    @Test
    public void searchFindsTheMatchingAndroidFaces() throws Exception {
        // A nanosecond suffix makes the word unique, so no face from other tests or runs matches.
        String word = "Zebra" + System.nanoTime();
        String match = face(word + " face", NONE);
        face(word + " for another platform", new JSONObject().put("platform_type", "ios"));
        face("Something else", NONE);
        SearchWatchfaceLoader loader = SearchWatchfaceLoader.create(app());
        // The lowercased query must still find the capitalised title.
        loader.setSearchQuery(word.toLowerCase());

        // Exactly one match: the ios face also has the word but must be dropped, and "Something
        // else" doesn't match.
        assertEquals(Collections.singletonList(match), ids(loadAndReloadOn(loader, "AllWatchfaces")));
    }
}
