/*
 * Main-thread callback that makes its task's TurboController start the turbo-delay animation.
 */
package com.ralvevan.facerrel.lib.tokens;

class HoldTurboRunnable implements Runnable {

    final HoldTurboTask task;

    HoldTurboRunnable(final HoldTurboTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.animateTurboDelay();
    }
}
