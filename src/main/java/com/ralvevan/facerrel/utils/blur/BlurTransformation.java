/*
 * Picasso transformation that paints the source over a black fill, rescales it by a factor and
 * blurs it with RenderScript's intrinsic blur. One RenderScript context lives in a static field:
 * the first constructor creates it, and every later transform call reuses it. Any exception during
 * transform is logged and turns the result into null.
 */
package com.ralvevan.facerrel.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
    private static RenderScript rs;
    private final float radius;
    private final float scale;


    /**
     * Instantiate a transformation that draws an image on black, scales it by the given factor
     * and blurs it.
     */
    public BlurTransformation(Context context, float radius, float scale) {
        // The radius is clamped to 0..25.
        this.radius = Math.min(Math.max(radius, 0f), 25f);
        this.scale = scale;

        // The class lock stops concurrent constructors from each creating a context, so only one
        // is ever created.
        synchronized (BlurTransformation.class) {
            if (rs == null) {
                rs = RenderScript.create(context);
            }
        }
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurredBitmap = null;
        try {
            Bitmap blackbg = drawOnBlackBackground(source);
            source.recycle();

            // Scale the image
            blurredBitmap = Bitmap.createScaledBitmap(blackbg,
                    Math.round(source.getWidth() * scale),
                    Math.round(source.getHeight() * scale), true);
            // The scaled copy now holds the image, so the black-backed intermediate is freed; for
            // example, scale 0.5 turns a 400x200 image into 200x100.
            blackbg.recycle();

            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
            // Output shares the input's type, so the blur writes a result of the same size and
            // pixel format.
            Allocation output = Allocation.createTyped(rs, input.getType());

            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);

            // Perform the Renderscript
            script.forEach(output);

            // The blurred pixels overwrite the scaled bitmap, which is the value returned.
            output.copyTo(blurredBitmap);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "EXPLOSIONS", e);
            blurredBitmap = null;
        }

        return blurredBitmap;
    }

    private Bitmap drawOnBlackBackground(Bitmap source) {
        Bitmap bg = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas c = new Canvas(bg);
        Paint p = new Paint();
        int color = App.getInstance().getResources().getColor(R.color.black);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        c.drawPaint(p);
        // The source is drawn at the origin with an identity matrix, so its transparent areas show
        // the black fill.
        c.drawBitmap(source, new Matrix(), null);
        return bg;
    }

    @Override
    public String key() {
        return "BlurTransformation";
    }
}
