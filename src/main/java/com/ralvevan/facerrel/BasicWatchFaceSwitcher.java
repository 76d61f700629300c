/*
 * Lets the user pick or delete a stored watch face from a two-row grid. onCreate scans the Facer
 * folder on external storage for face directories, sorts them, puts the currently selected face
 * first and binds a grid adapter. The top row has one page per face and the bottom row is a single
 * delete page. The shared callback either records a chosen face in the default shared preferences,
 * broadcasts a reload and sends the ID to the paired device, or deletes a face's folder; both
 * paths finish the activity. lastColumn ties the rows together: the delete page acts on the face
 * last shown in the top row.
 */
package com.ralvevan.facerrel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;

import com.ralvevan.facerrel.lib.sync.local.task.SendMessageTask;
import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;
import com.ralvevan.facerrel.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that allows the user to select from a set of existing watch faces and update the app's
 * current watch face
 */
public class BasicWatchFaceSwitcher extends Activity {

    /**
     * Top-row column last selected; read when the user moves to the delete row, to pick which face
     * the delete page targets.
     */
    private int lastColumn;
    private GridViewPager mViewPager;
    private WatchFaceGridAdapter mWatchFaceAdapter;
    private List<LegacyWatchFaceData> mWatchFaceList;
    private DeleteFaceFragment deleteFaceFragment;
    private WatchFaceFragment.Callback callback = new WatchFaceFragment.Callback() {
        @Override
        public void onWatchFaceSelected(String ID, String title) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BasicWatchFaceSwitcher.this);
            // apply() updates the in-memory preferences at once and saves to disk in the
            // background, so a reader in this process sees the new ID immediately.
            prefs.edit().putString("selected_watchface", ID).apply();

            // Send a local intent
            Intent intent = new Intent("com.ralvevan.facerrel.RELOAD_WATCHFACE");
            LocalBroadcastManager.getInstance(BasicWatchFaceSwitcher.this).sendBroadcast(intent);

            // Send a wear message with the selected watch face
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("WatchfaceID", ID);
            } catch (JSONException ignored){

            }

            // The message body is JSON like {"WatchfaceID":"<ID>"}, sent on the
            // /facer/EVENT_WATCHFACE_SET path.
            SendMessageTask<String> eventMessageTask =
                    SendMessageTask.sendStringMessage(getApplicationContext(), "/facer/EVENT_WATCHFACE_SET");

            eventMessageTask.execute(eventJson.toString());

            finish();
        }

        @Override
        public void onWatchFaceDeleted(String ID) {

            // ID is used as a folder name under Facer, so the whole face directory and its
            // contents are removed.
            File watchfaceToDelete = new File(Environment.getExternalStorageDirectory(), "Facer/" + ID);
            FileUtils.deleteRecursive(watchfaceToDelete);
            finish();

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_watch);

        File mDefaultDir = new File(Environment.getExternalStorageDirectory(), "Facer");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The current face is left out of the scan here and is re-added at the front of the list
        // below.
        String tempID = prefs.getString("selected_watchface", "");

        // Create watchface list
        if (mDefaultDir.exists()) {
            mWatchFaceList = new ArrayList<>();
            for (File mFile : mDefaultDir.listFiles()) {
                // A face directory must not end in _tmp, must not be the selected face, and must
                // hold a description.json. matches() treats tempID as a regular expression over
                // the whole name.
                if (mFile.isDirectory() && !mFile.getName().endsWith("_tmp")
                        && !mFile.getName().matches(tempID)) {
                    File mTest = new File(mFile, "description.json");
                    if (mTest.exists()) {
                        mWatchFaceList.add(new LegacyWatchFaceData(mFile.getName()));
                    }
                }
            }
        }

        Comparator<LegacyWatchFaceData> compare = new Comparator<LegacyWatchFaceData>() {
            @Override
            public int compare(LegacyWatchFaceData lhs, LegacyWatchFaceData rhs) {
                return lhs.compare(rhs, "2");
            }
        };

        // mWatchFaceList stays null when the Facer folder is missing; then no adapter is set and
        // the grid stays empty.
        if (mWatchFaceList != null) {

            Collections.sort(mWatchFaceList, compare);

            // Update selected item to first element in list
            String selected = prefs.getString("selected_watchface", "none_selected");
            if (!selected.matches("none_selected")) {
                LegacyWatchFaceData temp = new LegacyWatchFaceData(selected);
                // remove depends on LegacyWatchFaceData equality; because the scan skipped this
                // ID, the face ends up only at index 0.
                mWatchFaceList.remove(temp);
                mWatchFaceList.add(0, temp);
            }

            // Set up the GridViewPager
            mViewPager = (GridViewPager) findViewById(R.id.pager);
            mWatchFaceAdapter = new WatchFaceGridAdapter(getFragmentManager());
            mViewPager.setAdapter(mWatchFaceAdapter);
            mViewPager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int row, int column, float rowOffsetPixels, float columnOffSetpixels,
                                           int rowOffsetPixel, int columnOffsetPixels) {
                }

                @Override
                public void onPageSelected(int row, int column) {

                    // Remember the chosen column; on the delete row, target the face of that column
                    if (row == 0) {
                        synchronized (BasicWatchFaceSwitcher.this) {
                            lastColumn = column;
                        }
                    } else {
                        // Example: with the list [current, B, C], swiping to column 2 and then
                        // down makes the delete page target C. Column 0 and then down sets
                        // "selected", which disables deleting the face in use.
                        if (lastColumn == 0) {
                            deleteFaceFragment.setFaceID("selected");
                        } else {
                            deleteFaceFragment.setFaceID(mWatchFaceList.get(lastColumn).getID());
                        }
                        // The callback is set on each visit so the click handler can reach
                        // onWatchFaceDeleted.
                        deleteFaceFragment.setCallback(callback);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i1) {
                }

            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means each opening rebuilds the list from disk, so earlier deletions
        // and selections are reflected.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class WatchFaceGridAdapter extends FragmentGridPagerAdapter {

        public WatchFaceGridAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getRowCount() {
            return 2;
        }

        @Override
        public int getColumnCount(int row) {

            // Row 0 has one column per face; row 1 holds only the delete page.
            return row == 0 ? mWatchFaceList.size() : 1;
        }

        @Override
        public Fragment getFragment(int row, int column) {
            Fragment f;

            if (row == 0) {
                f = WatchFaceFragment.newInstance(mWatchFaceList.get(column), callback);
            } else {
                synchronized (this) {
                    // One delete fragment is created lazily and kept in the activity field, so
                    // onPageSelected can update the same page the grid shows.
                    if (deleteFaceFragment == null) {
                        deleteFaceFragment = new DeleteFaceFragment();
                    }
                }

                f = deleteFaceFragment;
            }

            return f;
        }
    }
}
