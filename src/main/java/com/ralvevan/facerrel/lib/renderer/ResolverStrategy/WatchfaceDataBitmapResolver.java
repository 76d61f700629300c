package com.ralvevan.facerrel.lib.renderer.ResolverStrategy;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.model.WatchfaceData;

/**
 *
 * Bitmap resolution strategy that fetches a requested Bitmap from a source {@link WatchfaceData}
 * model.
 */
public class WatchfaceDataBitmapResolver implements ResolverStrategy<Bitmap> {

    /**
     * The field has package-private visibility and is never reassigned. Every lookup is handed to
     * this single model.
     */
    final WatchfaceData watchfaceData;

    public WatchfaceDataBitmapResolver(@NonNull WatchfaceData watchfaceData) {
        this.watchfaceData = watchfaceData;
    }

    @Override
    public Bitmap resolve(String resourceID) {
        // The WatchfaceData model decides what a missing resource returns. This class adds no
        // fallback of its own.
        return watchfaceData.getBitmap(resourceID);
    }
}
