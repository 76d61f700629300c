package com.ralvevan.facerrel.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.ui.activities.SettingsActivity;

/**
 * An {@link android.view.View.OnClickListener} implementation that can launch the {@link
 * SettingsActivity} as requested by the user.
 *
 * @see CollectionGridFragment
 */
class SettingsButtonListener implements View.OnClickListener {

    /**
     * A reference to the {@link CollectionGridFragment} instance that created the listener.
     */
    final CollectionGridFragment fragment;

    /**
     * Instantiates a new SettingsButtonListener.
     *
     * @param owner A reference to the {@link CollectionGridFragment} instance that created the
     * listener.
     */
    SettingsButtonListener(final CollectionGridFragment owner) {
        // Used to reach the Activity and to start the Intent through the fragment.
        fragment = owner;
    }

    /**
     * Launches the {@link SettingsActivity}.
     */
    @Override
    public void onClick(View v) {
        // The Intent is built from the fragment's current Activity.
        Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
        // The launch goes through the fragment rather than straight through the Activity.
        fragment.startActivity(intent);
    }
}
