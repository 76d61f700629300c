package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.utils.share.WatchFaceShareLauncher;

/**
 * Builds and launches a share of a watchface off the main thread, since the launcher fetches the
 * watchface and its preview.
 */
class ShareLaunchRunnable implements Runnable {
    final WatchFaceShareLauncher launcher;
    final Watchface2 watchface;

    ShareLaunchRunnable(WatchFaceShareLauncher launcher, Watchface2 watchface) {
        this.launcher = launcher;
        this.watchface = watchface;
    }

    @Override
    public void run() {
        launcher.launch(watchface);
    }
}
