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
 * An implementation of {@link android.widget.AdapterView.OnItemClickListener} that responds to
 * gridview items being clicked, and starts a new {@link WatchfaceDetailActivity} accordingly.
 *
 * @see WatchfaceGridFragment
 */
class WatchboxItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The {@link WatchfaceGridFragment} instance that will respond to the gridview item.
     */
    final WatchfaceGridFragment fragment;

    /**
     * Instantiates a new WatchboxItemClickListener
     *
     * @param caller The WatchfaceGridFragment instance that the ClickListener is attached to.
     */
    WatchboxItemClickListener(final WatchfaceGridFragment caller) {
        fragment = caller;
    }

    /**
     * Acquires a synchronized lock on the {@link WatchfaceGridFragment} instance, and reads the
     * Adapter set on it. The Watchface2 at the clicked position is then opened in a new
     * {@link WatchfaceDetailActivity}.
     *
     * @param parent   N/A
     * @param view     N/A
     * @param position The position of the item that was clicked.
     * @param id       N/A
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        ArrayAdapter<Watchface2> adapter;

        // The adapter is read under the fragment's own lock; only that read is guarded, and the
        // item lookup below runs outside the lock.
        synchronized (fragment) {
            adapter = fragment.getAdapter();
        }

        // Before an adapter exists a click does nothing.
        if (adapter != null) {
            Intent intent = new Intent(fragment.getActivity(), WatchfaceDetailActivity.class);

            // getItem receives the clicked position unchecked, so the adapter must still hold that
            // position when the click arrives.
            intent.putExtra("Watchface", new ImmutableWatchface(adapter.getItem(position)));
            // This origin label is what lets the detail screen tell a watchbox launch apart from
            // other entry points.
            intent.putExtra("OriginExtra", "Watchbox");

            // Read through the synchronized getter, matching the lock used by setMode.
            MyWatchfacesMode mode = fragment.getMode();
            if (mode != null) {
                intent.putExtra("MyWatchfacesModeExtra", mode.toString());
            }

            // A fragment that has been detached yields no Activity, so no screen is started.
            Activity owner = fragment.getActivity();
            if (owner != null) {
                owner.startActivity(intent);
            }
        }
    }

}
