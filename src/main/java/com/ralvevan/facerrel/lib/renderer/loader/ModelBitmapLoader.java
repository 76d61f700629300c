/*
 * Serves bitmaps by name from the CacheableModel held since construction; loadBitmap and load both
 * return model.getBitmap for the name.
 */
package com.ralvevan.facerrel.lib.renderer.loader;

import android.graphics.Bitmap;

import com.ralvevan.facerrel.lib.model.CacheableModel;

public class ModelBitmapLoader implements ResourceLoader {
    final CacheableModel model;

    public ModelBitmapLoader(CacheableModel model) {
        this.model = model;
    }

    public Bitmap loadBitmap(String name) {
        return model.getBitmap(name);
    }

    @Override
    public Object load(String data) {
        return loadBitmap(data);
    }
}
