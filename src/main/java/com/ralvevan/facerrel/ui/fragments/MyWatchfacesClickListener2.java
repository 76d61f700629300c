/*
 * A second listener with the same behaviour: it resets MENU_LAST_POS to 0 and starts BaseActivity
 * with the OpenMyWatchfacesAction action.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ralvevan.facerrel.ui.activities.BaseActivity;

class MyWatchfacesClickListener2 implements View.OnClickListener {
    final WatchfaceDetailFragment outer;

    MyWatchfacesClickListener2(WatchfaceDetailFragment paramWatchfaceDetailFragment) {
        outer = paramWatchfaceDetailFragment;
    }

    @Override
    public void onClick(View v) {
        Context context = outer.getContext();
        // The synchronous commit makes sure the position is written before startActivity is
        // called.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("MENU_LAST_POS", 0).commit();
        Intent intent = new Intent(context, BaseActivity.class);
        // CLEAR_TOP reuses an existing BaseActivity in the task and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("OpenMyWatchfacesAction");
        outer.startActivity(intent);
    }
}
