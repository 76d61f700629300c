/*
 * Robolectric tests that drive the home activity against a backend reached through
 * ParseServerRest. Each test seeds records under names made unique with System.nanoTime, builds
 * the activity, polls with Waits.until while data loads in the background, then checks views and
 * the intents recorded by the shadow application. The helpers find a store section's row by id or
 * collection title, pick a chart page by its mode, read display titles out of list adapters and
 * collect every TextView text in a view tree. Every read of the shadow app's started-activity
 * queue consumes intents, so each test takes them in the order its steps start them.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.model.store.StoreSection;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.sync.gcm.notification.NotificationHelper;
import com.ralvevan.facerrel.ui.loaders.TopListType;
import com.ralvevan.facerrel.ui.snackbars.ImportSuccessSnackbar;
import com.ralvevan.facerrel.ui.snackbars.LoginSnackbar;
import com.ralvevan.facerrel.ui.snackbars.SyncDraftSnackbar;
import com.ralvevan.facerrel.ui.views.ChartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Every helper and test reads this application, and shadowOf(app).getNextStartedActivity()
     * removes one recorded intent per call, so a later check only sees intents started after the
     * previous read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeListsTheStoredSectionsAndItsButtonsOpenACollectionAndTheCommunity() throws Exception {
        // The nanoTime suffix keeps rows left by earlier runs on the same backend from matching
        // the title that row() looks for.
        String name = "Store " + System.nanoTime();
        String collectionId = StoreData.collection(name, "sku_" + System.nanoTime());
        // A third face, so the section's pages of two end with a page of one.
        ParseServerRest.update("classes/Collection/" + collectionId, new JSONObject().put("products", new JSONObject().put("__op", "Add")
                .put("objects", new JSONArray().put(ParseServerRest.pointer("Watchface", StoreData.face(name + " three", null))))));
        // Seeding and syncing both happen before the activity is built, so its first load can
        // already hold the new section.
        HomeData.listSection(collectionId, 1);
        HomeData.syncStore(app);

        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(android.R.id.list);
        // row() returns -1 while the adapter is null or has not yet got the section, so the wait
        // polls until the store list has loaded it.
        Waits.until("section listed", () -> row(list, name) >= 0);

        // With a null convertView the adapter inflates a fresh row that is not attached to the
        // list, so its buttons can be clicked without scrolling to it.
        View section = list.getAdapter().getView(row(list, name), null, list);
        assertEquals(name, ((TextView) section.findViewById(R.id.title_view)).getText().toString());
        section.findViewById(R.id.more_button).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectionProductListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(collectionId, more.getStringExtra("StoreCollectionID"));

        // The community section has no collection title, so row() finds it by matching this string
        // against the section id.
        list.getAdapter().getView(row(list, "CommunityStoreSection"), null, list).findViewById(R.id.more_button).performClick();
        Intent community = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunityCollectionListActivity.class.getName(), community.getComponent().getClassName());

        // A face card on the section's first page opens the face.
        list.setSelection(row(list, name));
        // setSelection only takes effect on the next layout, so the wait ensures that
        // getChildAt(0) is the section's own attached row, whose pager has created its pages.
        Waits.until("section shown", () -> list.getFirstVisiblePosition() == row(list, name));
        View shown = list.getChildAt(0);
        // Three faces in pages of two round up to 2 pages.
        assertEquals(2, ((ViewPager) shown.findViewById(R.id.section_viewpager)).getAdapter().getCount());
        ViewGroup page = (ViewGroup) ((ViewPager) shown.findViewById(R.id.section_viewpager)).getChildAt(0);
        page.getChildAt(0).performClick();
        Intent face = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchfaceDetailActivity.class.getName(), face.getComponent().getClassName());
        // Each face seeded here has a title that begins with the section name, so the check holds
        // whichever face sits first on the page.
        assertTrue(((ImmutableWatchface) face.getParcelableExtra("Watchface")).getDisplayTitle().startsWith(name));

        // The community list shows the stored faces.
        CommunityCollectionListActivity communityList = Robolectric.buildActivity(CommunityCollectionListActivity.class, community).setup().get();
        final AbsListView grid = (AbsListView) communityList.findViewById(R.id.gridView);
        // The grid can hold items before it is made visible, so the wait needs both conditions
        // before the empty text is checked.
        Waits.until("community listed", () -> titles(grid.getAdapter()).contains(name + " one") && grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, communityList.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void topChartsListFreeAndPremiumFacesByWeeklySyncs() throws Exception {
        String name = "Chart " + System.nanoTime();
        // The two free faces get 3 and 7000 weekly syncs, and only the third face gets a sku,
        // which makes it the premium one.
        JSONArray faces = new JSONArray()
                .put(chartFace(name + " free few", 3, null))
                .put(chartFace(name + " free many", 7000, null))
                .put(chartFace(name + " premium", 5, "sku_" + System.nanoTime()));
        String collectionId = ParseServerRest.create("Collection", new JSONObject().put("name", name)
                .put("status", "live").put("products", faces));
        HomeData.listSection(collectionId, 2);
        HomeData.syncStore(app);
        // Saving the menu position before the activity is built makes it open on the top charts
        // section.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("MENU_LAST_POS", BaseActivity.SECTION_TOP_CHARTS).commit();

        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.chart_pager);
        // The two charts load separately, so the wait holds until both contain their expected
        // face.
        Waits.until("charts filled", () -> titles(chart(pager, TopListType.TOP_FREE)).contains(name + " free many")
                && titles(chart(pager, TopListType.TOP_PREMIUM)).contains(name + " premium"));

        List<String> free = titles(chart(pager, TopListType.TOP_FREE));
        // The face with 7000 syncs must be listed above the one with 3. If the fewer-synced face
        // were missing, its indexOf of -1 would also fail this check.
        assertTrue(free.indexOf(name + " free many") < free.indexOf(name + " free few"));
        // The face with a google_play_id stays out of the free chart, and a face without one stays
        // out of the premium chart.
        assertFalse(free.contains(name + " premium"));
        assertFalse(titles(chart(pager, TopListType.TOP_PREMIUM)).contains(name + " free few"));
    }

    @Test
    public void searchListsTheMatchingFaces() throws Exception {
        String word = "Zq" + System.nanoTime();
        StoreData.face(word + " face", null);

        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The search callback is called directly with the query, as a submitted search would call
        // it.
        home.onQueryTextSubmit(word);
        Waits.until("results listed", () -> {
            // The results grid is looked up again on each poll because it may not exist until the
            // search results screen is shown.
            AbsListView grid = (AbsListView) home.findViewById(R.id.gridView);
            return grid != null && titles(grid.getAdapter()).contains(word + " face");
        });
        // After a search the action bar shows the query as its title.
        assertEquals(word, home.getSupportActionBar().getTitle());
    }

    @Test
    public void aDeepLinkAndANotificationTapOpenTheFace() throws Exception {
        String faceId = StoreData.face("Linked " + System.nanoTime(), null);
        ParseServerRest.update("classes/Watchface/" + faceId, new JSONObject().put("platform_type", "android"));

        // The link the app shares, tapped in a browser.
        startResolved(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.watchshop.example/watchface/" + faceId
                + "?utm_campaign=social")).addCategory(Intent.CATEGORY_BROWSABLE));
        // nextStarted discards any intents for other activities started before the detail screen.
        Intent detail = nextStarted(WatchfaceDetailActivity.class);
        assertEquals("From browser", detail.getStringExtra("OriginExtra"));
        assertEquals(faceId, ((ImmutableWatchface) detail.getParcelableExtra("Watchface")).getId());

        // The payload uses intent_type "watchfaceID" with the face id as intent_data, and
        // showNotification returns true once the notification has been posted.
        assertTrue(NotificationHelper.showNotification(app, new JSONObject().put("title", "New face")
                .put("message", "Have a look").put("intent_type", "watchfaceID").put("intent_data", faceId).toString()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is the one inside the notification's PendingIntent, and building the
        // home activity with it below plays back the tap.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(BaseActivity.class, tap).setup();
        assertEquals(faceId, ((ImmutableWatchface) nextStarted(WatchfaceDetailActivity.class).getParcelableExtra("Watchface")).getId());

        // Recreated, as on a rotation, the screen does not follow its link again.
        ActivityController<BaseActivity> author = Robolectric.buildActivity(BaseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.watchshop.example/user/someone"))).setup();
        // Taking the author screen's intent here empties the queue, so the null check after
        // recreate only sees what the recreated activity starts.
        nextStarted(AuthorWatchfaceListActivity.class);
        author.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void snackbarsShowOnTheirBroadcasts() throws Exception {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Each snackbar is triggered by a broadcast carrying its id, and the test waits for the
        // matching text to appear in the window.
        showsSnackbar(home, ImportSuccessSnackbar.SNACKBAR_ID, app.getString(R.string.snackbar_import_success));
        showsSnackbar(home, LoginSnackbar.SNACKBAR_ID, app.getString(R.string.snackbar_login_needed));
        // The expected text for this snackbar is the string resource upper-cased.
        showsSnackbar(home, SyncDraftSnackbar.SNACKBAR_ID, app.getString(R.string.view_my_watchfaces).toUpperCase());
    }

    private void showsSnackbar(final BaseActivity home, int id, final String text) throws Exception {
        app.sendBroadcast(new Intent("ShowSnackbarAction").putExtra("SnackbarIDExtra", id));
        // The search starts at the decor view because the snackbar is added to the window's view
        // tree, not to any one screen view.
        Waits.until(text, () -> texts(home.getWindow().getDecorView()).contains(text));
        // Lets it time out, so the next one is not queued behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Starts the app's activity that a VIEW intent with no component resolves to, as the system would. */
    static void startResolved(Intent intent) throws Exception {
        // MATCH_DEFAULT_ONLY only matches intent filters that include the DEFAULT category, as a
        // browser launch would require. The match must be the home activity, which is then built
        // directly with the same intent.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(BaseActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(BaseActivity.class, intent).setup();
    }

    private Intent nextStarted(final Class<?> activity) throws Exception {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        final Intent[] found = new Intent[1];
        Waits.until(activity.getSimpleName() + " started", () -> {
            Intent next;
            // The loop drains the queue. Intents for other classes, and implicit ones with a null
            // component, are dropped and never match.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (activity.getName().equals(next.getComponent() != null ? next.getComponent().getClassName() : null)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Creates a face, sets its weekly sync count and platform, and adds a google_play_id only when
     * a sku is given. The returned pointer goes into a collection's products array.
     */
    private static JSONObject chartFace(String title, int weeklySyncs, String sku) throws Exception {
        String id = StoreData.face(title, null);
        JSONObject fields = new JSONObject().put("sync_count_weekly", weeklySyncs).put("platform_type", "android");
        if (sku != null) {
            fields.put("google_play_id", sku);
        }
        ParseServerRest.update("classes/Watchface/" + id, fields);
        return ParseServerRest.pointer("Watchface", id);
    }

    /**
     * Returns the first row whose section id or collection title equals the string, or -1 when the
     * adapter is null or no row matches. A section without a collection can only match by id.
     */
    private static int row(ListView list, String collectionTitleOrSectionId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StoreSection section = (StoreSection) adapter.getItem(i);
            if (collectionTitleOrSectionId.equals(section.getId()) || (section.getCollection() != null
                    && collectionTitleOrSectionId.equals(section.getCollection().getTitle()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only pages the pager has created are scanned, so this returns null until the chart exists.
     * titles(ChartView) then gives an empty list and the waits keep polling.
     */
    private static ChartView chart(ViewPager pager, TopListType type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ChartView && ((ChartView) pager.getChildAt(i)).getMode() == type) {
                return (ChartView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> titles(ChartView chart) {
        return chart == null ? new ArrayList<String>() : titles(chart.getAdapter());
    }

    private static List<String> titles(ListAdapter adapter) {
        // One layer of wrapping is removed, so the items read below are Watchface2 objects.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Watchface2) adapter.getItem(i)).getDisplayTitle());
        }
        return titles;
    }

    /**
     * Walks the tree depth first and collects text only from TextViews, including subclasses such
     * as Button. Other leaf views add nothing.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
