/*
 * Keeps the pager in step with the tab strip: selecting a tab moves TopChartsFragment's pager to
 * that tab's position. Leaving or reselecting a tab does nothing.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.support.design.widget.TabLayout;

class TopChartsTabListener implements TabLayout.OnTabSelectedListener {
    final TopChartsFragment outer;

    TopChartsTabListener(TopChartsFragment paramTopChartsFragment) {
        outer = paramTopChartsFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab paramTab) {
        outer.pager.setCurrentItem(paramTab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab paramTab) {
        // Do nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab paramTab) {
        // Do nothing
    }
}
