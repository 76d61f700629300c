package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.adapters.WatchfaceListMode;

import java.util.ArrayList;

/**
 * One page of a store section: its faces side by side, each as a watchface card.
 */
public class StoreSectionView extends LinearLayout {

    private final ArrayList<Watchface2> watchfaces = new ArrayList<>();

    private int position;

    public StoreSectionView(Context context) {
        super(context);
    }

    public StoreSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatchfaces(ArrayList<Watchface2> items) {
        watchfaces.clear();
        if (items != null) {
            for (Watchface2 item : items) {
                // The last page of an odd list holds a null second entry.
                if (item != null) {
                    watchfaces.add(item);
                }
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void refresh() {
        removeAllViews();
        WatchfaceAdapter cards = new WatchfaceAdapter(getContext(),
                R.layout.layout_watchface_store_collection_grid, watchfaces, WatchfaceListMode.VIEW);
        for (int i = 0; i < cards.getCount(); i++) {
            addView(cards.getView(i, null, this), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
