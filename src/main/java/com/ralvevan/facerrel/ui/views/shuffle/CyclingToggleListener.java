package com.ralvevan.facerrel.ui.views.shuffle;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralvevan.facerrel.ui.fragments.CollectionGridFragment;

/**
 * Starts shuffling for the appropriate collection, showing the shuffle dialog first if needed.
 */
class CyclingToggleListener implements View.OnClickListener {

    final ShuffleBanner banner;

    CyclingToggleListener(ShuffleBanner view) {
        this.banner = view;
    }

    @Override
    public void onClick(View v) {

        //Grab the context
        Context context = this.banner.getContext();

        //Check preferences to decide whether to skip the dialog
        Boolean hasShownDialog = this.banner.prefs.get();
        // A missing preference counts as not yet shown, so the dialog appears.
        if (hasShownDialog != null && hasShownDialog) {

            //Sync immediately
            this.banner.syncRandomFace(context);

        } else {

            //Display the dialog
            ShuffleBanner.openFirstRunDialog(this.banner, context);

        }

        // Logged on every tap whether or not a sync began, even though the message says stop.
        Log.w(CollectionGridFragment.class.getSimpleName(),
                "Sent Stop Cycling intent for collection [" + this.banner.getCycleID() + "].");

    }

}
