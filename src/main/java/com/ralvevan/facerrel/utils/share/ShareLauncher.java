package com.ralvevan.facerrel.utils.share;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.R;

/**
 * A generic class for launching share intents.
 * Subclasses must define the buildIntent method to return an Intent that should be used to
 * launch a share intent for a given object of type T.
 */
public abstract class ShareLauncher<T> {

    protected abstract Intent buildIntent(T object);

    protected final Context context;

    public ShareLauncher(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the context or object is null, or when the subclass returns no intent;
     * otherwise always shows a chooser.
     */
    public void launch(T object) {
        if (context != null && object != null) {
            Intent i = buildIntent(object);
            if (i != null) {
                context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.share_chooser_title)));
            }
        }
    }
}
