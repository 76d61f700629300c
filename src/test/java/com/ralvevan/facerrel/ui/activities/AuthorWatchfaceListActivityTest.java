package com.ralvevan.facerrel.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.WrapperListAdapter;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AuthorWatchfaceListActivityTest {

    @Test
    public void authorsFacesAreListedUnderTheirDisplayName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String unique = "author" + System.nanoTime();
        String userId = ParseServerRest.create("_User", new JSONObject()
                .put("username", unique).put("password", "pw").put("displayName", "Ann " + unique));
        JSONObject user = ParseServerRest.pointer("_User", userId);
        StoreData.face("First", user);
        StoreData.face("Second", user);

        final AuthorWatchfaceListActivity activity = Robolectric.buildActivity(AuthorWatchfaceListActivity.class,
                new Intent(app, AuthorWatchfaceListActivity.class).putExtra("ParseUserMetaIDExtra", userId)).setup().get();
        final AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        Waits.until("faces listed", () -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 2);
        Waits.until("titled", () -> ("Ann " + unique).equals(String.valueOf(activity.getSupportActionBar().getTitle())));
    }
}
