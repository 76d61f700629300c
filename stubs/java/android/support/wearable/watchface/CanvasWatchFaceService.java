// Stand-in for the wearable support library's CanvasWatchFaceService: a WallpaperService whose Engine draws each frame on the surface's Canvas.
package android.support.wearable.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean drawPosted = false;

        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawPosted = false;
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        onDraw(canvas, holder.getSurfaceFrame());
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        };

        private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeTick();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // onTimeTick follows the system's minute broadcast in every mode, while the library's
            // engine calls it periodically in ambient mode.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(timeTickReceiver);
            handler.removeCallbacks(drawRunnable);
            super.onDestroy();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
            super.onAmbientModeChanged(inAmbientMode, animationDuration);
            onAmbientModeChanged(inAmbientMode);
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTimeTick() {
        }

        public void invalidate() {
            if (!drawPosted) {
                drawPosted = true;
                handler.post(drawRunnable);
            }
        }

        public void postInvalidate() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
