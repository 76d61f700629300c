/*
 * Draws a CacheableModel. setData builds a bitmap loader over the model and a typeface loader,
 * loads the model's layer JSON, and requests a redraw. shouldSkipDraw blocks drawing while no
 * model is set.
 */
package com.ralvevan.facerrel.lib.renderer;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.lib.renderer.loader.ModelBitmapLoader;
import com.ralvevan.facerrel.lib.renderer.loader.TypefaceLoader;

/**
 * Draws a cached watchface model: its layers, its bitmaps, and fonts through TypefaceManager2.
 */
public class CachedWatchfaceRenderer extends WatchfaceRenderer<CacheableModel> {

    private CacheableModel model;

    public CachedWatchfaceRenderer(Context context) {
        super(context);
    }

    public CachedWatchfaceRenderer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CachedWatchfaceRenderer(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    /**
     * A released model has recycled its bitmaps, so nothing is drawn from it.
     */
    @Override
    public boolean shouldSkipDraw() {
        return model == null || model.isReleased();
    }

    @Override
    public void setData(CacheableModel data) {
        // A null model is stored as is, and shouldSkipDraw then reports that nothing should be
        // drawn.
        model = data;
        if (data != null) {
            bitmapProvider = new ModelBitmapLoader(data);
            typefaceProvider = new TypefaceLoader(getContext());
            loadElements(data.getJsonData());
        }
        // Invalidates even for a null model, so the view is redrawn after any change.
        invalidate();
    }
}
