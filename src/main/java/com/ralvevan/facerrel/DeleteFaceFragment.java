/*
 * Shows the delete page for one watch face and forwards taps to the switcher's callback. The owner
 * sets the target ID and the callback, possibly before the view exists. init applies the ID to the
 * view once onViewCreated runs, and again on each later setFaceID. The ID "selected" shows a
 * disabled icon and removes the click handler.
 */
package com.ralvevan.facerrel;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Represents a fragment for the "Delete Watch Face" page of the watch face switcher.
 */
public class DeleteFaceFragment extends Fragment {

    private static final String LOGTAG = DeleteFaceFragment.class.getSimpleName();

    private String ID;
    private WatchFaceFragment.Callback mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.watchface_delete, container, false);

        synchronized (this) {
            String ID = this.ID;
        }

        return main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * getView() is null until the view is created, so this updates the UI from onViewCreated and
     * from every later setFaceID.
     */
    private void init() {

        // Update UI elements
        View view = getView();

        if (view != null) {

            ImageView delete = (ImageView) view.findViewById(R.id.delete_icon);

            // Any other ID, null included, gets the active icon and a click handler.
            if ("selected".equals(ID)) {
                delete.setImageResource(R.drawable.ic_delete_disabled);
                view.setOnClickListener(null);

            } else {
                delete.setImageResource(R.drawable.ic_delete);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The handler reads the ID field when tapped, so it always deletes the
                        // current target.
                        Log.d(LOGTAG, "Deleting watchface " + ID);

                        WatchFaceFragment.Callback callback;

                        // The callback is read under the same lock setCallback uses; with no
                        // callback set, a tap does nothing.
                        synchronized (DeleteFaceFragment.this) {
                            callback = mCallback;
                        }

                        if (callback != null) {
                            callback.onWatchFaceDeleted(ID);
                        }
                    }
                });
            }
        }
    }

    /**
     * Synchronized with setCallback and with the click handler's read of mCallback.
     */
    public synchronized void setFaceID(String ID) {
        this.ID = ID;
        init();
    }

    public synchronized void setCallback(WatchFaceFragment.Callback c) {
        mCallback = c;
    }
}
