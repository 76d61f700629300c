package com.ralvevan.facerrel.sync.barrier;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/**
 * Container class for asynchronous-callback barriers.
 */
public class SyncBarrier {

    // Internal cyclic-barrier for synchronizing one-or-more paths.
    private final CyclicBarrier barrier;

    // List of listeners attached to this object; will be notified when barriers are reached.
    final List<BarrierListener> listeners;

    // Simple flag for tracking whether or not the barrier is already triggered, but not run.
    boolean triggered;

    // Number of holds taken through acquire and not yet released.
    private int holders;

    // Set by BarrierAction once the barrier is first reached; until then nothing has run through it.
    boolean reached;

    /**
     * With one party, every single await trips the barrier at once and runs BarrierAction on the
     * awaiting thread.
     */
    public SyncBarrier() {

        // Create and assign a new barrier.
        this.barrier = new CyclicBarrier(1, new BarrierAction(this));

        // Create and assign a new list of listeners.
        this.listeners = new ArrayList<>();

        // Not triggered initially.
        triggered = false;

    }

    /**
     * Attaches a new BarrierListener object to this SyncBarrier.
     *
     * @param barrierListener The BarrierListener object to attach to this SyncBarrier.
     */
    public synchronized void addListener(BarrierListener barrierListener) {

        // Adding a listener that is already present does nothing, so each listener is notified at
        // most once per event.
        if (!listeners.contains(barrierListener)) {

            // Add the new listener.
            listeners.add(barrierListener);

        }

    }

    /**
     * Removes an existing BarrierListener from this SyncBarrier.
     *
     * @param barrierListener The BarrierListener object to detach from this SyncBarrier.
     * @return boolean True, if the listener was present in the list and removed. False, if the
     * provided barrier wasn't present.
     */
    public synchronized boolean removeListener(BarrierListener barrierListener) {
        return listeners.remove(barrierListener);
    }

    /**
     * Marks the barrier as triggered, resets it, and notifies all registered listeners.
     */
    public synchronized void triggerCallbacks() {
        // The flag stays true until BarrierAction clears it on the next trip.
        triggered = true;
        // Resetting breaks any thread currently waiting; with one party no thread can be left
        // waiting, so this has no blocking effect.
        barrier.reset();

        // Listeners run while this object's lock is held, so a listener that calls addListener or
        // removeListener re-enters the same lock instead of modifying the list from another
        // thread.
        for (final BarrierListener listener : new ArrayList<>(listeners)) {
            listener.onTriggered();
        }

    }

    /**
     * Waits (for at most 1000 MS) on the internal CyclicBarrier.
     *
     * Any exception is logged, and no callbacks are triggered in that case.
     */
    public void awaitBarrier() {
        // This method is not synchronized: BarrierAction takes the owner lock itself, and holding
        // it here as well would block triggerCallbacks while the barrier runs.
        try {

            // Block on the trip condition for a maximum of 1000 milliseconds.
            this.barrier.await(1000L, TimeUnit.MILLISECONDS);

        } catch (Exception ex) {

            // Catch-all for both interrupted exceptions and broken barrier exceptions.
            Log.w(SyncBarrier.class.getSimpleName(), "Encountered an exception while awaiting barrier; aborting, no callbacks will be triggered.", ex);

        }

    }

    /**
     * Takes a hold on this barrier; the first hold triggers the callbacks.
     */
    public synchronized void acquire() {
        if (holders++ == 0) {
            triggerCallbacks();
        }
    }

    /**
     * Drops a hold on this barrier; the last one trips it. A release without a hold is ignored.
     */
    public synchronized void release() {
        if (holders > 0 && --holders == 0) {
            awaitBarrier();
        }
    }

    public synchronized boolean isTriggered() {
        return triggered;
    }

    /**
     * @return True while a load holds the barrier.
     */
    public synchronized boolean isBusy() {
        return triggered;
    }

    /**
     * @return True until the barrier is first reached, so no load has run through it yet.
     */
    public synchronized boolean isIdle() {
        return !reached;
    }
}
