/*
 * Drives the home screen's grid of watch faces under Robolectric against the server reached
 * through ParseServerRest. Each test signs up a fresh user with UserSession, creates Watchface
 * rows, opens BaseActivity on the right section and waits until the titles show up in the grid's
 * adapter. The card's three-dot listener is then fetched by title with menuOf and wrapped in a
 * MenuItemListener to fire one menu action. The result is checked both in the grid and on the
 * server. until polls a condition while idling the main looper and, when asked, runs started
 * RemoteSyncService commands by hand; titles and menuOf read the grid's adapter after unwrap
 * strips a wrapper adapter.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.ui.activities.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.ralvevan.facerrel.ui.activities.BaseActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuItemListenerTest {

    /**
     * The application Robolectric set up for the test; its shadow records the services started,
     * which until drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myWatchfacesListsTheUsersFacesAndOneIsRemoved() throws Exception {
        // The nanoTime suffix keeps titles unique, because nothing here deletes rows from earlier
        // tests and the contains checks would match them too.
        String name = "Mine " + System.nanoTime();
        ParseUser user = signUp();
        String kept = face(name + " kept", null);
        String removed = face(name + " removed", null);
        // Both faces join the new user's watchfaces relation, and the single save below sends both
        // additions.
        user.getRelation("watchfaces").add(ParseObject.createWithoutData(ParseWatchface.class, kept));
        user.getRelation("watchfaces").add(ParseObject.createWithoutData(ParseWatchface.class, removed));
        user.save();

        // This intent action opens the activity straight on the user's faces; setup takes it
        // through create, start and resume.
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class, new Intent("OpenMyWatchfacesAction")).setup().get();
        // Here until also runs any started RemoteSyncService commands while it waits; the design
        // test waits without them.
        until("both listed", true, () -> titles(home).contains(name + " kept") && titles(home).contains(name + " removed"));

        // menuOf throws an AssertionError if the title is not in the grid, and the cast expects
        // the card's three-dot listener to be a WatchfaceMenuClickListener.
        new MenuItemListener((WatchfaceMenuClickListener) menuOf(home, name + " removed"))
                .onMenuItemClick(new RoboMenuItem(R.id.action_remove_mywatchfaces));
        // The removal must show in the grid: the kept face stays listed and the removed one
        // leaves.
        until("one removed", true, () -> titles(home).contains(name + " kept") && !titles(home).contains(name + " removed"));
        // The fresh user's relation held exactly two faces, so a size of 1 means one was removed
        // on the server too.
        assertEquals(1, user.getRelation("watchfaces").getQuery().find().size());
    }

    @Test
    public void myDesignsListsTheUsersDesignsAndOneIsExportedAsADraft() throws Exception {
        String name = "Design " + System.nanoTime();
        ParseUser user = signUp();
        // This face reaches the user only through its user pointer, not through the relation the
        // other test fills.
        face(name, ParseServerRest.pointer("_User", user.getObjectId()));

        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Clicks the drawer row at the index of the My Designs label in home_sections, so the test
        // follows that array's order; indexOf gives -1 if the label is absent.
        drawer.performItemClick(null, Arrays.asList(app.getResources().getStringArray(R.array.home_sections))
                .indexOf(app.getString(R.string.section_my_designs)), 0);
        // Waits, without running syncs, for the design to be in the adapter and for the grid to be
        // visible.
        until("design listed", false, () -> titles(home).contains(name)
                && home.findViewById(R.id.gridView).getVisibility() == View.VISIBLE);
        // With a design listed, the empty-state text must be hidden.
        assertEquals(View.GONE, home.findViewById(R.id.empty_text).getVisibility());

        new MenuItemListener((WatchfaceMenuClickListener) menuOf(home, name))
                .onMenuItemClick(new RoboMenuItem(R.id.action_export_draft));
        // The expected snackbar text is sync_created_draft formatted with the design's title.
        final String message = app.getString(R.string.sync_created_draft, name);
        // texts gathers the strings shown under the window's decor view.
        until("draft snackbar", false, () -> texts(home.getWindow().getDecorView()).contains(message));
        // The export is expected to add a second Watchface row pointing at the user, next to the
        // design itself, hence 2.
        assertEquals(2, ParseServerRest.query("Watchface",
                new JSONObject().put("user", ParseServerRest.pointer("_User", user.getObjectId()))).length());
    }

    private ParseUser signUp() throws Exception {
        // A nanoTime-based address keeps each sign-up new on the server.
        String email = "home" + System.nanoTime() + "@example.com";
        // signUp must report success, but the session may show the new user only later, hence the
        // wait below.
        assertTrue(UserSession.getInstance().signUp(app, email, "Home user", "secret1"));
        // The session is process-wide, so it may still hold an earlier test's user.
        until("signed up", false, () -> UserSession.getInstance().getUser() != null
                && email.equals(UserSession.getInstance().getUser().getUsername()));
        return UserSession.getInstance().getUser();
    }

    /**
     * Creates a live Watchface row with an uploaded face file and a 4x4 blue PNG preview and
     * returns what create gives, which the first test uses as an object id; a non-null user is
     * stored as the row's user pointer.
     */
    private static String face(String title, JSONObject user) throws Exception {
        Bitmap preview = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        preview.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject fields = new JSONObject().put("title", title).put("status", "live").put("description", title)
                .put("file", ParseServerRest.uploadFile("f.face", new byte[]{'P', 'K', 5, 6}, "application/zip"))
                .put("preview", ParseServerRest.uploadFile("p.png", png.toByteArray(), "image/png"));
        if (user != null) {
            fields.put("user", user);
        }
        return ParseServerRest.create("Watchface", fields);
    }

    /** The ⋮ button's listener on the card of the face with this title. */
    private static View.OnClickListener menuOf(BaseActivity home, String title) {
        AbsListView grid = (AbsListView) home.findViewById(R.id.gridView);
        ListAdapter adapter = unwrap(grid.getAdapter());
        // Scans the adapter's items rather than the laid-out children, so the card need not be on
        // screen; getView with a null convertView builds a fresh card that carries the listener.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((Watchface2) adapter.getItem(i)).getDisplayTitle())) {
                View button = adapter.getView(i, null, grid).findViewById(R.id.three_dot_menu);
                // shadowOf reads the listener set on the button, so the click can be replayed
                // without a real tap.
                return shadowOf(button).getOnClickListener();
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static List<String> titles(BaseActivity home) {
        List<String> titles = new ArrayList<>();
        AbsListView grid = (AbsListView) home.findViewById(R.id.gridView);
        // Gives an empty list while the grid or its adapter is not there yet, so until keeps
        // polling instead of failing.
        ListAdapter adapter = grid == null ? null : unwrap(grid.getAdapter());
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Watchface2) adapter.getItem(i)).getDisplayTitle());
        }
        return titles;
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        // Strips one wrapper layer, such as the one a ListView with headers or footers puts around
        // its adapter, so item positions match the data.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Idles the main looper and, with runSyncs, runs the sync commands the screens start, as the
     * system would (a sync left running at a test's end would hold back the next test's).
     */
    private void until(String what, boolean runSyncs, Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of wall time and polls every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent started;
            // Drains every recorded service start; starts of other services leave the queue
            // without running.
            while (runSyncs && (started = shadowOf(app).getNextStartedService()) != null) {
                if (RemoteSyncService.class.getName().equals(started.getComponent().getClassName())) {
                    // Builds the service, creates it and delivers one start command with start id
                    // 1.
                    Robolectric.buildService(RemoteSyncService.class, started).create().startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals counts a null result as not yet met.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
