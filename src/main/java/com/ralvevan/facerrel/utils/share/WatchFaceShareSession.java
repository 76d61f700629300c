/*
 * Watch face share launcher that takes a titled face at construction, so a non-null one puts its
 * title before the shared link.
 */
package com.ralvevan.facerrel.utils.share;

import android.content.Context;

import com.ralvevan.facerrel.model.Titled;

public class WatchFaceShareSession extends WatchFaceShareLauncher {

    public WatchFaceShareSession(Context context, Titled watchface) {
        super(context);

        setWatchFace(watchface);
    }
}
