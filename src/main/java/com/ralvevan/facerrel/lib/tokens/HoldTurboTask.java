/*
 * Timer task fired by TurboController.startHoldTurbo once its delay has passed. It runs on the
 * Timer's thread, so it posts a HoldTurboRunnable to the main looper to start the animation.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class HoldTurboTask extends TimerTask {

    final TurboController controller;

    HoldTurboTask(final TurboController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // Post the animation to the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new HoldTurboRunnable(this));
    }
}
