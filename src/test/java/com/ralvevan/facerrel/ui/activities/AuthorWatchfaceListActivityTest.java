/*
 * Checks that tapping the author name on a face's detail screen opens that author's face list,
 * showing both of their faces under their display name. The author and faces get a nanoTime
 * suffix, so the count of exactly two holds even on a shared server.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.WrapperListAdapter;

import com.ralvevan.facerrel.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthorWatchfaceListActivityTest {

    @Test
    public void theAuthorNameOnAFaceListsTheAuthorsFacesUnderTheirDisplayName() throws Exception {
        String unique = "" + System.nanoTime();
        JSONObject author = WatchfaceDetailActivityTest.user("Ann " + unique);
        String id = WatchfaceDetailActivityTest.face("First " + unique, author, null);
        WatchfaceDetailActivityTest.face("Second " + unique, author, null);

        final WatchfaceDetailActivity detail = WatchfaceDetailActivityTest.open(id, "ADD");
        // The name appears only once the detail screen has loaded the author, so it is awaited
        // before tapping.
        Waits.until("author named", () -> ("Ann " + unique).equals(WatchfaceDetailActivityTest.text(detail, R.id.author_name)));
        detail.findViewById(R.id.author_name).performClick();
        // The tap only records the start; the list activity is built by hand from that intent on
        // the next lines.
        Intent tapped = shadowOf(detail).getNextStartedActivity();
        assertEquals(AuthorWatchfaceListActivity.class.getName(), tapped.getComponent().getClassName());

        final AuthorWatchfaceListActivity activity = Robolectric.buildActivity(AuthorWatchfaceListActivity.class, tapped).setup().get();
        final AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        // The grid's adapter is wrapped, so the count comes from the inner adapter; the grid must
        // also be visible, not just filled.
        Waits.until("faces listed", () -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 2
                && grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
        // The action bar title is set once the author's display name has loaded, so it is awaited
        // too.
        Waits.until("titled", () -> ("Ann " + unique).equals(String.valueOf(activity.getSupportActionBar().getTitle())));
    }
}
