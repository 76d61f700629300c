package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.ui.activities.WatchfaceDetailActivity;

/**
 * An {@link AdapterView.OnItemClickListener} implementation that will start up a new Watchface detail view
 * from the related faces list.
 *
 * @see com.ralvevan.facerrel.ui.fragments.WatchfaceDetailFragment
 */
public class RelatedFacesClickListener implements AdapterView.OnItemClickListener {

    /** The {@link WatchfaceDetailFragment} instance using the listener. */
    final WatchfaceDetailFragment fragment;

    /**
     * Instantiates a new RelatedFacesClickListener.
     *
     * @param caller A reference to the {@link WatchfaceDetailFragment} creating the listener.
     */
    protected RelatedFacesClickListener(final WatchfaceDetailFragment caller) {
        fragment = caller;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // A null adapter means the related list has not been set up, so the click is ignored.
        ArrayAdapter<Watchface2> adapter = fragment.relatedFacesAdapter;
        if (adapter != null) {
            Intent intent
                    = new Intent(fragment.getActivity(), WatchfaceDetailActivity.class);

            // The item is wrapped in an ImmutableWatchface before being put in the Intent; the
            // position comes straight from the click.
            intent.putExtra("Watchface", new ImmutableWatchface(adapter.getItem(position)));
            intent.putExtra("OriginExtra", "Related Faces List");
            // The mode travels by its enum name, so the receiving side must parse that same name.
            MyWatchfacesMode mode = fragment.getAction();
            if (mode != null) {
                intent.putExtra("MyWatchfacesModeExtra", mode.toString());
            }

            // The Activity is checked only before starting; the Intent above was built with
            // whatever m() returned at that point.
            Activity owner = fragment.getActivity();
            if (owner != null) {
                owner.startActivity(intent);
            }
        }
    }
}
