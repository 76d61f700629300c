/*
 * Resolves typefaces by name through the TypefaceManager2 singleton, passing the Context kept from
 * construction; load forwards to loadTypeface and returns it as Object.
 */
package com.ralvevan.facerrel.lib.renderer.loader;

import android.content.Context;
import android.graphics.Typeface;

import com.ralvevan.facerrel.lib.typeface2.TypefaceManager2;

public class TypefaceLoader implements ResourceLoader {
    private final Context context;

    public TypefaceLoader(Context context) {
        this.context = context;
    }

    public Typeface loadTypeface(String name) {
        return TypefaceManager2.getInstance().getTypeface(context, name);
    }

    @Override
    public Object load(String data) {
        return loadTypeface(data);
    }
}
