/*
 * ListView for one chart, backed by a BlurredWatchfaceAdapter that the constructor creates over an
 * empty list and that setWatchfaces refills. The chart's TopListType is only stored and returned
 * here.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.adapters.BlurredWatchfaceAdapter;
import com.ralvevan.facerrel.ui.loaders.TopListType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the top charts: the ranked faces of one chart.
 */
public class ChartView extends ListView {

    /**
     * Defaults to TOP_FREE until setMode is called.
     */
    private TopListType mode = TopListType.TOP_FREE;

    private final BlurredWatchfaceAdapter chartAdapter;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartAdapter = new BlurredWatchfaceAdapter(context, R.layout.chart_list_item, new ArrayList<Watchface2>());
        setAdapter(chartAdapter);
    }

    public void setMode(TopListType mode) {
        this.mode = mode;
    }

    public TopListType getMode() {
        return mode;
    }

    public void setWatchfaces(List<? extends Watchface2> watchfaces) {
        // Clearing first makes each call replace the rows instead of appending to them; a null
        // list leaves the chart empty.
        chartAdapter.clear();
        if (watchfaces != null) {
            chartAdapter.addAll(watchfaces);
        }
        chartAdapter.notifyDataSetChanged();
    }
}
