package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.ui.activities.IndividualWatchDetailActivity;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;
import com.ralvevan.facerrel.utils.BuildFlavorCheck;

/**
 * An {@link AdapterView.OnItemClickListener} that launches an
 * {@link IndividualWatchDetailActivity} or a {@link WatchfaceDetailActivity} when a collection
 * item is chosen.
 *
 * @see CollectionGridFragment
 */
class CollectionItemClickListener implements AdapterView.OnItemClickListener {

    /** A reference to the {@link CollectionGridFragment} instance that created this OnItemClickListener.*/
    final CollectionGridFragment fragment;

    /** Instantiates a new CollectionItemClickListener.
     *
     * @param caller A reference to the {@link CollectionGridFragment} instance that created this OnItemClickListener.
     */
    CollectionItemClickListener(final CollectionGridFragment caller) {
        fragment = caller;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        ArrayAdapter<Watchface2> adapter;

        // Reads adapter2 under the fragment's lock; the item lookup below runs outside it.
        synchronized (fragment) {
            adapter = fragment.adapter2;
        }

        if (adapter != null) {
            Intent intent;
            // The build flavor decides which detail screen opens, and the extras that follow are
            // the same for both.
            if (BuildFlavorCheck.isIndividualBuild()) {
                intent = new Intent(fragment.getActivity(), IndividualWatchDetailActivity.class);
            } else {
                intent = new Intent(fragment.getActivity(), WatchfaceDetailActivity.class);
            }

            // The clicked position is passed to getItem unchecked.
            intent.putExtra("Watchface", new ImmutableWatchface(adapter.getItem(position)));
            // Example: section "Featured" gives "Featured Collection Grid"; a null or empty
            // section gives just "Collection Grid".
            intent.putExtra("OriginExtra",
                    fragment.sectionId != null && !fragment.sectionId.isEmpty()
                            ? fragment.sectionId + " Collection Grid"
                            : "Collection Grid");

            MyWatchfacesMode mode = fragment.getMode();
            if (mode != null) {
                intent.putExtra("MyWatchfacesModeExtra", mode.toString());
            }

            // A detached fragment has no Activity, and the launch is skipped.
            Activity owner = fragment.getActivity();
            if (owner != null) {
                owner.startActivity(intent);
            }
        }
    }
}
