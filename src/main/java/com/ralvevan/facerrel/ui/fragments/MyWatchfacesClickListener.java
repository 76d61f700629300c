/*
 * Opens the My Watchfaces screen. It stores 0 under MENU_LAST_POS, then starts BaseActivity with
 * the OpenMyWatchfacesAction action.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ralvevan.facerrel.ui.activities.BaseActivity;

class MyWatchfacesClickListener implements View.OnClickListener {
    final WatchfaceDetailFragment outer;

    MyWatchfacesClickListener(WatchfaceDetailFragment paramWatchfaceDetailFragment) {
        outer = paramWatchfaceDetailFragment;
    }

    @Override
    public void onClick(View v) {
        Context context = outer.getContext();
        // commit writes synchronously, so the value is stored before the activity is launched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("MENU_LAST_POS", 0).commit();
        Intent intent = new Intent(context, BaseActivity.class);
        // With CLEAR_TOP, a running BaseActivity in the task is brought forward and the activities
        // above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("OpenMyWatchfacesAction");
        outer.startActivity(intent);
    }
}
