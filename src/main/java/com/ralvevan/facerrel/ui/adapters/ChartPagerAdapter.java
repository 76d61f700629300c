package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.loaders.TopListType;
import com.ralvevan.facerrel.ui.views.ChartView;

import java.util.List;

/**
 * Pager with exactly two pages: the top free chart and the top premium chart. Result lists may
 * arrive before or after their page is created, so both the list and the view are kept.
 */
public class ChartPagerAdapter extends PagerAdapter {

    private static final String TAG = ChartPagerAdapter.class.getSimpleName();

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Returns the chart mode's ordinal as the position, 0 for free and 1 for premium, so it
     * depends on the declaration order of ChartType matching the page order.
     */
    @Override
    public int getItemPosition(Object object) {
        ChartView view = (ChartView) object;
        return view.getMode().ordinal();
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        container.removeView(((ChartView) object));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        ChartView view = (ChartView) ((LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chart_view, null);
        // The view is added before its mode and data are set; destroyItem removes the same view
        // instance that this method returns.
        container.addView(view, 0);

        // Page 0 shows the free chart, page 1 the premium chart.
        // Store ChartView in the respective variables and set watchfaces if current result sets are found.
        if (pos == 0) {
            view.setMode(TopListType.TOP_FREE);
            freeChart = view;
            if (freeWatchfaces != null) {
                freeChart.setWatchfaces(freeWatchfaces);
            }
        } else {
            view.setMode(TopListType.TOP_PREMIUM);
            premiumChart = view;
            if (premiumWatchfaces != null) {
                premiumChart.setWatchfaces(premiumWatchfaces);
            }
        }

        return view;
    }

    private List<? extends Watchface2> freeWatchfaces;
    private ChartView freeChart;

    private List<? extends Watchface2> premiumWatchfaces;
    private ChartView premiumChart;

    /**
     * Stores the list for a page not yet created and pushes it to the existing chart if there is
     * one, so neither order of arrival loses data.
     */
    public void setFreeWatchfaces(List<? extends Watchface2> watchfaces) {
        // Update the ChartView's result sets (each page displays a different type) whenever they change.
        this.freeWatchfaces = watchfaces;
        if (freeChart != null) {
            freeChart.setWatchfaces(this.freeWatchfaces);
        }
    }

    public void setPremiumWatchfaces(List<? extends Watchface2> watchfaces) {
        // Update the ChartView's result sets (each page displays a different type) whenever they change.
        this.premiumWatchfaces = watchfaces;
        if (premiumChart != null) {
            premiumChart.setWatchfaces(this.premiumWatchfaces);
        }
    }
}
