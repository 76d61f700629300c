/*
 * An abstract watch-face base whose Engine paces redraws with Choreographer frames instead of
 * drawing at once. invalidate sets a pending flag and posts a frame callback, and the callback
 * draws only if the engine is alive and a draw is still pending. A Handler loop keeps time moving:
 * while visible and not ambient, each tick invalidates and reschedules itself at the next multiple
 * of the tick rate. updateFrameRate switches that rate between 1000 ms and 33 ms. Painting goes
 * through onDraw with the locked canvas and its clip bounds.
 */
package com.ralvevan.facerrel;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.Log;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class MyWatchFaceService extends CanvasWatchFaceService {
    private static final String TAG = "CanvasWatchFaceService";
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends CanvasWatchFaceService.Engine {
        private static final int MSG_UPDATE_TIME = 0;
        private static final int MSG_INVALIDATE = 0;
        /**
         * Taken from the insets on each onApplyWindowInsets call, and false until the first one
         * arrives.
         */
        private boolean mIsRound = false;

        private Choreographer mChoreographer = Choreographer.getInstance();
        /**
         * True from invalidate until draw runs, so at most one frame callback is pending at a
         * time.
         */
        private boolean mDrawRequested;
        private boolean mDestroyed;

        private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNs) {
                // A callback posted before onDestroy can still run, so the destroyed check stops
                // it from drawing afterwards.
                if (!mDestroyed && mDrawRequested) {
                    draw(getSurfaceHolder());
                }
            }
        };

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            mIsRound = insets.isRound();
        }

        public boolean isRound() {
            return mIsRound;
        }

        private class SmoothTickHandler extends Handler {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Both message constants are 0, so a message sent as MSG_INVALIDATE is also
                    // handled here.
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable(TAG, Log.VERBOSE))
                            Log.v(TAG, "updating time");
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // The delay lands the next tick on a multiple of the rate on the wall
                            // clock: at 12345 ms with a 1000 ms rate, 12345 % 1000 = 345, so the
                            // next tick comes 655 ms later, at 13000.
                            long delayMs = mInteractiveUpdateRateMs - (timeMs % mInteractiveUpdateRateMs);
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        }
        private final Handler mHandler = new SmoothTickHandler();
        /**
         * The tick period in ms, either 1000 or 33. It is read on each reschedule, so a change
         * takes effect from the next tick.
         */
        long mInteractiveUpdateRateMs = 1000;

        private boolean shouldTimerBeRunning() {
            // When this is false the loop is not rescheduled, so ticking stops while hidden or in
            // ambient mode.
            return isVisible() && !isInAmbientMode();
        }

        /**
         * A null argument throws on unboxing.
         */
        protected void updateFrameRate(Boolean smooth) {
            if (smooth) {
                mInteractiveUpdateRateMs = 33;
            } else {
                mInteractiveUpdateRateMs = 1000;
            }
        }

        @Override
        public void onDestroy() {
            // This is set before the callback is removed, so any frame callback that still runs
            // draws nothing.
            mDestroyed = true;
            mHandler.removeMessages(MSG_INVALIDATE);
            mChoreographer.removeFrameCallback(mFrameCallback);

            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                // Starts the tick loop, because message 0 is handled at once and then reschedules
                // itself.
                mHandler.sendEmptyMessage(MSG_INVALIDATE);
            } else {
                // Dropping the pending tick ends the loop while the face is hidden.
                mHandler.removeMessages(MSG_INVALIDATE);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onSurfaceChanged");
            }

            super.onSurfaceChanged(holder, format, width, height);
            invalidate();
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onSurfaceRedrawNeeded");
            }
            super.onSurfaceRedrawNeeded(holder);
            // This draws synchronously rather than waiting for a frame, because the surface needs
            // content now.
            draw(holder);
}

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onSurfaceCreated");
            }

            super.onSurfaceCreated(holder);

            invalidate();
        }

        @Override
        public void invalidate() {
            // Repeated calls before the frame runs are merged into one draw.
            if (!mDrawRequested) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "invalidate: requesting draw");
                }
                mDrawRequested = true;
                mChoreographer.postFrameCallback(mFrameCallback);
            } else {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "invalidate: draw already requested");
                }
            }
        }

        @Override
        public void postInvalidate() {
            // The request goes through the Handler, so the redraw runs on the thread that created
            // the engine. Because the message is 0, it also starts a tick.
            mHandler.sendEmptyMessage(MSG_INVALIDATE);
        }

        private void draw(SurfaceHolder holder) {
            // The flag is cleared before drawing, so an invalidate made during onDraw schedules a
            // fresh frame.
            mDrawRequested = false;
            final Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is not ready, and the frame is then
            // skipped.
            if (canvas != null) {
                // The finally block closes the trace section and posts the canvas even if onDraw
                // throws, so the surface is not left locked.
                try {
                    Trace.beginSection("onDraw");
                    if (Log.isLoggable(TAG, Log.VERBOSE)) {
                        Log.v(TAG, "drawing frame");
                    }
                    onDraw(canvas, canvas.getClipBounds());
                } finally {
                    Trace.endSection();
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
