/*
 * Opens a detail screen for the design tapped in MyDesignsFragment's grid. It reads the fragment's
 * adapter under the fragment's lock, wraps the item at the clicked position in an
 * ImmutableWatchface, and starts UncachedWatchfaceDetailActivity. The intent carries an origin
 * label and a refresh flag, plus the fragment's mode name when a mode is set.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.ui.activities.UncachedWatchfaceDetailActivity;

class MyDesignsItemClickListener implements AdapterView.OnItemClickListener {
    final MyDesignsFragment fragment;

    MyDesignsItemClickListener(MyDesignsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final ArrayAdapter<Watchface2> adapter;
        // The lock is the fragment instance itself, so this read only excludes other code that
        // synchronizes on that same fragment.
        synchronized (fragment) {
            adapter = fragment.getAdapter();
        }

        // Launch an UncachedWatchfaceDetailActivity to show a watchface detail screen.
        if (adapter != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), UncachedWatchfaceDetailActivity.class);
            intent.putExtra("OriginExtra", "My Designs");
            intent.putExtra("Watchface", new ImmutableWatchface(adapter.getItem(position)));
            intent.putExtra("ShowRefreshOptionExtra", true);

            // Add this flag for styling
            MyWatchfacesMode mode = fragment.getMode();
            if (mode != null) {
                // Only the enum's toString text is sent, so the receiving screen must map that
                // name back to a mode.
                intent.putExtra("MyWatchfacesModeExtra", mode.toString());
            }

            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }
}
