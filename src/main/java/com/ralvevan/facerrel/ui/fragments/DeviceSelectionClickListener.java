/*
 * Clears the highlight on every device option in a DeviceSelectFragment's view, then forwards the
 * click to that fragment's own click listener. The fragment builds one instance for itself and
 * attaches it to all sixteen device views in onCreateView, but only when a click listener was
 * supplied, so fragment.view and fragment.clickListener are already set when a click arrives.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.graphics.Color;
import android.view.View;

import com.ralvevan.facerrel.R;

class DeviceSelectionClickListener implements View.OnClickListener {
    final DeviceSelectFragment fragment;

    DeviceSelectionClickListener(DeviceSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // These ids mirror the ones wired in onCreateView; a device added there but not here would
        // keep its old background after another is picked.
        fragment.view.findViewById(R.id.moto_360).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.moto_360_2015).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.zenwatch).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.zenwatch_2).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.g_watch).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.g_watch_r).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.gear_live).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.smartwatch_3).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.urbane).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.tag_heuer).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.huawei_watch).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.fossil_q_founder).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.casio).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.huawei_womens).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.moto_360_womens).setBackgroundColor(Color.TRANSPARENT);
        fragment.view.findViewById(R.id.lg_urbane_lte).setBackgroundColor(Color.TRANSPARENT);
        // Runs after the reset, so any background the outer listener sets on the clicked view is
        // not wiped out.
        fragment.clickListener.onClick(view);
    }
}
