/*
 * Shows top free and top premium watchfaces on two tabs of a ViewPager backed by
 * ChartPagerAdapter. Creating the view logs an analytics event, links the tab strip and the pager
 * in both directions, and initialises two TopWatchfacesLoaders. Each finished load is routed by
 * its loader id to the adapter's free or premium list. The fragment joins the start and finish
 * barriers from BarrierRegistry in onCreate and leaves them in onDestroy.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.barrier.BarrierListener;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.ui.adapters.ChartPagerAdapter;
import com.ralvevan.facerrel.ui.loaders.TopListType;
import com.ralvevan.facerrel.ui.loaders.TopWatchfacesLoader;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.util.List;

/**
 * Top Charts Fragment.
 */
public class TopChartsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<? extends Watchface2>>, BarrierListener {

    /**
     * Loader indexes.
     */
    private final int topFreeLoaderId = TopWatchfacesLoader.PAGE_SIZE;
    /**
     * Both loader ids reuse TopWatchfacesLoader constants; onCreateLoader and onLoadFinished
     * compare against the same constants.
     */
    private final int topPremiumLoaderId = TopWatchfacesLoader.ITEM_COUNT;

    /**
     * State variables.
     */
    private TabLayout tabLayout;
    /**
     * Package-private so TopChartsTabListener can move the pager.
     */
    ViewPager pager;
    private View rootView;
    private ChartPagerAdapter chartAdapter;

    /**
     * Used to inflate a View associated with this Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged every time the view is created, not only once per fragment.
        AnalyticsTracker.getInstance(this.getContext()).trackEventWithProperties("Top Charts View", null);

        // Load XML content:
        rootView = inflater.inflate(R.layout.top_charts_fragment, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.chart_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        // Attach Adapter:
        if (chartAdapter == null) {
            // The adapter is reused when the view is recreated, so the lists already given to it
            // are kept.
            createChartAdapter();
        }

        // Attach Tab layout to the ViewPager:
        loadTabs();
        // loadTabs runs on a freshly inflated TabLayout, so its two tabs are not added twice.
        pager.setAdapter(chartAdapter);

        // Begin setup of loaders:
        restartLoader(topFreeLoaderId);
        // initLoader reuses loaders that survive view recreation; a loader that already has data
        // delivers it again to onLoadFinished.
        restartLoader(topPremiumLoaderId);

        return rootView;
    }
    private void loadTabs() {
        this.tabLayout.addTab(tabLayout.newTab().setText(R.string.top_free));
        this.tabLayout.addTab(tabLayout.newTab().setText(R.string.top_premium));

        // The same white is used for selected and unselected text, so only the indicator, 10
        // pixels tall, marks the current tab.
        int white = ContextCompat.getColor(this.getContext(), android.R.color.white);
        this.tabLayout.setTabTextColors(white, white);
        this.tabLayout.setSelectedTabIndicatorColor(white);
        this.tabLayout.setSelectedTabIndicatorHeight(10);

        // Tab choices move the pager through TopChartsTabListener, and page swipes update the
        // selected tab.
        this.tabLayout.setOnTabSelectedListener(new TopChartsTabListener(this));
        this.pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }


    /**
     * Required lifecycle method; overridden to support Adapter construction.
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        // Creates the adapter before super.onAttach, and only when a context is given.
        if (chartAdapter == null && context != null) {
            createChartAdapter();
        }

        super.onAttach(context);
    }
    private void createChartAdapter() {
        // Create the Adapter for the chart pager:
        chartAdapter = new ChartPagerAdapter();

    }


    /**
     * Loader callback methods.
     */

    @Override
    public Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle args) {
        // Any id other than the two constants gets a null loader.
        if (id == TopWatchfacesLoader.PAGE_SIZE) {
            return TopWatchfacesLoader.create(this.getContext(), TopListType.TOP_FREE);
        } else if (id == TopWatchfacesLoader.ITEM_COUNT) {
            return TopWatchfacesLoader.create(this.getContext(), TopListType.TOP_PREMIUM);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<List<? extends Watchface2>> listNLoader, List<? extends Watchface2> watchfaces) {
        // Results are dropped while there is no adapter, and unknown loader ids are ignored.
        if (this.chartAdapter != null) {
            if (listNLoader.getId() == TopWatchfacesLoader.PAGE_SIZE) {
                chartAdapter.setFreeWatchfaces(watchfaces);
            } else if (listNLoader.getId() == TopWatchfacesLoader.ITEM_COUNT) {
                chartAdapter.setPremiumWatchfaces(watchfaces);
            }
        }
    }

    /**
     * The adapter keeps its lists when a loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<List<? extends Watchface2>> listNLoader) {

    }

    private final void restartLoader(int loaderId) {
        this.getLoaderManager().initLoader(loaderId, null, this);
    }


    /**
     * Required implementation of BarrierListener.
     */
    @Override
    public void onTriggered() {
        // Not implemented
    }

    /**
     * Required implementation of BarrierListener.
     */
    @Override
    public void onBarrierReached() {
        // Not implemented
    }


    /**
     * Joins the start/finish event Barriers.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here is paired with a removal in onDestroy.
        BarrierRegistry.getStartBarrier().addListener(this);
        BarrierRegistry.getFinishBarrier().addListener(this);
    }

    /**
     * Leaves the start/finish event Barriers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BarrierRegistry.getStartBarrier().removeListener(this);
        BarrierRegistry.getFinishBarrier().removeListener(this);
    }
}
