/*
 * Shows one page of store faces as equal cards in a row, and opens a tapped face's detail screen.
 * setWatchfaces copies the faces in and setPosition records the page number, but neither touches
 * the views: refresh must be called after them to rebuild the cards. Each card carries its
 * Watchface2 as its tag, and onClick reads that tag back to build the intent.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.adapters.WatchfaceListMode;
import com.ralvevan.facerrel.ui.fragments.MyWatchfacesMode;

import java.util.ArrayList;

/**
 * One page of a store section: its faces side by side, each as a watchface card that opens the
 * face.
 */
public class StoreSectionView extends LinearLayout implements View.OnClickListener {

    /**
     * An owned copy that never holds null, so later changes to the caller's list don't reach the
     * cards until setWatchfaces runs again.
     */
    private final ArrayList<Watchface2> watchfaces = new ArrayList<>();

    private int position;

    public StoreSectionView(Context context) {
        super(context);
    }

    public StoreSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatchfaces(ArrayList<Watchface2> items) {
        // Cleared first, so a view reused for a page with fewer faces drops the old ones. A null
        // list leaves the page empty.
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

    /**
     * Used only in the origin extra sent when a card is tapped.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void refresh() {
        // Drops the previous cards, so calling refresh twice doesn't stack a second row of them.
        removeAllViews();
        // The adapter only builds the cards. Passing null as the recycled view asks it for a new
        // card each time.
        WatchfaceAdapter cards = new WatchfaceAdapter(getContext(),
                R.layout.layout_watchface_store_collection_grid, watchfaces, WatchfaceListMode.VIEW);
        for (int i = 0; i < cards.getCount(); i++) {
            View card = cards.getView(i, null, this);
            // The tag is what onClick casts back to Watchface2, so every view with this listener
            // must carry one.
            card.setTag(cards.getItem(i));
            card.setOnClickListener(this);
            // Zero width with weight 1 shares the width equally: two faces get half each, and a
            // lone face on the last page gets all of it.
            addView(card, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * A tap on a card opens that face, as a tap in the watchface grids does.
     */
    @Override
    public void onClick(View card) {
        Intent intent = new Intent(getContext(), WatchfaceDetailActivity.class);
        // The extra keys are plain strings, so a renamed key is not caught at compile time.
        intent.putExtra("Watchface", new ImmutableWatchface((Watchface2) card.getTag()));
        // For page 3, this gives "Store section 3".
        intent.putExtra("OriginExtra", "Store section " + position);
        // The enum travels as its name string, not as the enum value.
        intent.putExtra("MyWatchfacesModeExtra", MyWatchfacesMode.ADD.toString());
        getContext().startActivity(intent);
    }
}
