/*
 * Resolves a typeface ID by handing it, with the context given at construction, to the shared
 * TypefaceManager instance; nothing is cached or retried here.
 */
package com.ralvevan.facerrel.lib.renderer.ResolverStrategy;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.typeface.TypefaceManager;

/**
 *
 * Basic {@link Typeface} loading strategy that uses the {@link TypefaceManager} to fetch Typefaces.
 */
public class WatchfaceDataTypefaceResolver implements ResolverStrategy<Typeface>{

    private final Context context;

    public WatchfaceDataTypefaceResolver(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Typeface resolve(String resourceID) {
        // Whatever fetchTypeface returns, null included, is passed straight back to the caller.
        return TypefaceManager.getInstance().fetchTypeface(context, resourceID);
    }
}
