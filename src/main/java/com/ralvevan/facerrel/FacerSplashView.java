/*
 * Draws a splash image over a background rectangle and fades both out. The owner calls scaleToFit
 * to size the 320x320 base to the screen and calls draw on each frame. It calls fade to run a
 * one-second animation that lowers the shared alpha from 255 to 0; isFading and hasFaded report
 * its progress. Nothing here triggers a redraw, so the owner must keep calling draw while the fade
 * runs.
 */
package com.ralvevan.facerrel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateInterpolator;

public class FacerSplashView {

    private static final int BASE_WIDTH = 320;
    private static final int BASE_HEIGHT = 320;

    private Bitmap splashImage;
    private Paint backgroundPaint;
    private Paint bitmapPaint;

    /**
     * Applied to both paints on every draw; the animator lowers it during the fade.
     */
    private int alpha = 255;
    private boolean isFading = false;
    private boolean hasFaded = false;
    private float scaleFactorY;
    private float scaleFactorX;

    @ColorInt
    private int backgroundColor;

    private final ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);

    public FacerSplashView(Context context) {
        splashImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.facer_splash);
        backgroundColor = ContextCompat.getColor(context, R.color.splash_background);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new AlphaUpdateListener());

        alphaAnimator.setDuration(1000);
    }

    /**
     * Target sizes are absolute from the 320 base, not from the current bitmap: scale 1.17 gives
     * 374 pixels after int truncation. Until this runs, both factors are 0, so draw fills an empty
     * rectangle.
     */
    public void scaleToFit(float scaleX, float scaleY) {
        scaleFactorX = scaleX;
        scaleFactorY = scaleY;

        this.splashImage = Bitmap.createScaledBitmap(
                splashImage, (int) ((float) BASE_WIDTH * scaleX), (int) ((float) BASE_HEIGHT * scaleY),
                true
        );
    }

    public void draw(Canvas canvas) {
        bitmapPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);

        // The background covers the same area as the scaled bitmap, starting at the origin.
        canvas.drawRect(0,0,BASE_WIDTH * scaleFactorX,BASE_HEIGHT * scaleFactorY,backgroundPaint);
        canvas.drawBitmap(splashImage, 0f, 0f, bitmapPaint);
    }

    public void fade() {
        isFading = true;
        // The AccelerateInterpolator makes the fade slow at first and fast at the end.
        alphaAnimator.start();
    }

    public boolean isFading() {
        return this.isFading;
    }

    public boolean hasFaded() {
        return this.hasFaded;
    }

    private class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            alpha = (int) valueAnimator.getAnimatedValue();
            // ofInt(255, 0) ends on 0, so the last update sets the flags.
            if (alpha == 0) {
                isFading = false;
                hasFaded = true;
            }
        }
    }
}
