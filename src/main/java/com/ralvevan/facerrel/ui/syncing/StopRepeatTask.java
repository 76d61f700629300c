package com.ralvevan.facerrel.ui.syncing;

class StopRepeatTask implements Runnable {
    final SyncingDialogFragment owner;

    StopRepeatTask(SyncingDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * animationDone has to be set before the repeats stop, so onAnimationEnd sees it as true.
     * syncAnimation may be null here if it was never created.
     */
    @Override
    public void run() {
        //Signal to animation listeners that the animation has completed
        owner.animationDone = true;

        //Stop the repeat to signal that the process is ending
        if (owner.syncAnimation != null) {
            owner.syncAnimation.setRepeatCount(0);
        }
    }
}
