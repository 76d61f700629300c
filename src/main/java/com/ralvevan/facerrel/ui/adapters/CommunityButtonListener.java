package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.ui.activities.CommunityCollectionListActivity;

/**
 * A simple click listener which opens the list of community collections.
 */
final class CommunityButtonListener implements View.OnClickListener {

    /**
     * Kept but not used by onClick.
     */
    final SectionListAdapter adapter;
    private final Context context;

    public CommunityButtonListener(final SectionListAdapter adapter, final Context context) {
        super();

        //Core initialization:
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (this.context != null) {

            //Open the community collection list:
            final Intent intent = new Intent(context, CommunityCollectionListActivity.class);
            // Started from the given context, which for SectionListAdapter is the activity.
            context.startActivity(intent);
        }
    }
}
