package com.ralvevan.facerrel.ui.views.shuffle;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.ralvevan.facerrel.R;

/**
* On Okay stores whether to show the dialog again, and shuffles immediately
 */
class DialogOkListener implements DialogInterface.OnClickListener {

    final ShuffleBanner banner;
    final View view;
    final Context context;

    DialogOkListener(ShuffleBanner banner, View view, Context context) {
        this.banner = banner;
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        //Remember whether this dialog should be skipped from now on
        CheckBox checkbox = (CheckBox) this.view.findViewById(R.id.dont_show_again_checkbox);
        // Leaves the preference unchanged if the checkbox is not in the layout.
        if (checkbox != null) {
            // An unchecked box saves false, so the dialog appears again next time.
            this.banner.prefs.set(checkbox.isChecked());
        }

        //Start syncing immediately
        this.banner.syncRandomFace(this.context);

    }
}
