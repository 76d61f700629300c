package com.ralvevan.facerrel.ui.syncing;

class StopRepeatTask implements Runnable {
    final SyncingDialogFragment owner;

    StopRepeatTask(SyncingDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * animationDone has to be set before the repeats stop, so onAnimationEnd sees it as true.
     * syncAnimation must not be null here.
     */
    @Override
    public void run() {
        //Signal to animation listeners that the animation has completed
        owner.animationDone = true;

        //Stop the repeat to signal that the process is ending
        owner.syncAnimation.setRepeatCount(0);
    }
}
