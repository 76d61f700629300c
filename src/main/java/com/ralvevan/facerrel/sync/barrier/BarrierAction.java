/*
 * Trip action for a SyncBarrier's single-party CyclicBarrier: under the owner's lock it clears
 * triggered, sets reached and notifies listeners.
 */
package com.ralvevan.facerrel.sync.barrier;

import java.util.ArrayList;

class BarrierAction implements Runnable {

    final SyncBarrier owner;

    BarrierAction(SyncBarrier owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        synchronized (owner) {
            owner.triggered = false;
            owner.reached = true;

            // A copy is iterated so a listener may add or remove listeners without a
            // ConcurrentModificationException.
            for (final BarrierListener listener : new ArrayList<BarrierListener>(owner.listeners)) {
                listener.onBarrierReached();
            }

        }

    }
}
