/*
 * One tick of the renderer's frame loop. It re-posts itself on the renderer's handler while
 * running2 is set, then invalidates the renderer. Clearing running2 ends the loop after at most
 * one more redraw.
 */
package com.ralvevan.facerrel.lib.renderer;

/**
 * Redraws the renderer once per tick while its frame loop runs: every 16 ms with smooth
 * rendering, otherwise once a second.
 */
class FrameUpdateRunnable implements Runnable {
    final WatchfaceRenderer renderer;

    FrameUpdateRunnable(WatchfaceRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        if (renderer.running2) {
            // 16 ms gives about 60 redraws a second.
            renderer.handler.postDelayed(this, renderer.isSmoothRendering() ? 16 : 1000);
        }

        renderer.invalidate();
    }
}
