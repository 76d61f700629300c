/*
 * Draws a LegacyWatchFaceData face. setData records the face's protection flag and version, builds
 * bitmap and typeface resolvers over its image and font folders, loads its watchface JSON, and
 * requests a redraw. isDataRecycled reports that no face is usable while none is set or its folder
 * is gone.
 */
package com.ralvevan.facerrel.lib.renderer;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvevan.facerrel.lib.renderer.ResolverStrategy.LegacyWatchFaceBitmapResolver;
import com.ralvevan.facerrel.lib.renderer.ResolverStrategy.LegacyWatchFaceTypefaceResolver;
import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;

/**
 * Draws a watch face folder on the watch: layers from its watchface.json, images and fonts from
 * its own folders.
 */
public class LegacyWatchFaceRenderer extends BaseRenderer<LegacyWatchFaceData> {

    private LegacyWatchFaceData watchFaceData;

    public LegacyWatchFaceRenderer(Context context) {
        super(context);
    }

    public LegacyWatchFaceRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LegacyWatchFaceRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A dropped face has let go of its folders and layers.
     */
    @Override
    public boolean isDataRecycled() {
        return watchFaceData == null || watchFaceData.getWatchFaceDir() == null;
    }

    @Override
    public void setData(LegacyWatchFaceData data) {
        // A null face is stored as is, and isDataRecycled then reports it.
        watchFaceData = data;
        if (data != null) {
            // Protection is set before the bitmap resolver is built, because that resolver takes
            // mIsProtected.
            mIsProtected = data.isProtected();
            mProtectionVersion = data.getProtectionVersion();
            bitmapResolverStrategy = new LegacyWatchFaceBitmapResolver(data.getWatchFaceImageDir(), mIsProtected);
            typefaceResolverStrategy = new LegacyWatchFaceTypefaceResolver(data.getWatchFaceFontDir());
            // Loaded last, after both resolvers are in place.
            initWatchFaceData(data.getWatchFaceJSON());
        }
        invalidate();
    }
}
